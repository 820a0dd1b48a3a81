/*
 * Extension helpers for Android views, strings, bundles and activities: image loading, drawable
 * tinting, live input validation, date parsing, keyboard hiding, an error dialog, and email, URL
 * and password checks. validate builds on afterTextChanged, and isValidAudioURL builds on
 * isValidURL. The only shared state is the file-private TAG used in log lines.
 */
package com.zalnolia.divorceddadvocate.utilities

import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.bumptech.glide.Glide
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * The placeholder resource is shown while loading and again if loading fails, and dontAnimate
 * drops the transition.
 */
fun ImageView.loadImageFromUrl(imageUrl: String, placeholder: Int) {
  UtilMethods.printLogInfo(TAG, "Image Url: ", imageUrl)
  Glide.with(context)
    .load(imageUrl)
    .placeholder(placeholder)
    .error(placeholder)
    .dontAnimate()
    .into(this)
}

/**
 * SRC_IN keeps the drawable's shape and alpha but replaces its colours with color.
 */
fun Drawable.setColorFilter(color: Int) {
  if (Build.VERSION.SDK_INT >= 29) {
    colorFilter = BlendModeColorFilterCompat
      .createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
  }
  else {
    // This resolves to Drawable's two-argument member, not to this one-argument extension, so it
    // does not recurse.
    setColorFilter(color, PorterDuff.Mode.SRC_IN)
  }
}

/**
 * A true result from validator clears the error, and false shows message. The listener re-checks
 * after every edit, and the final line checks the current text at once so an error shows before
 * any typing.
 */
fun EditText.validate(message : String, validator: (String) -> Boolean ) {
  this.afterTextChanged {
    this.error = if (validator(it)) null else message
  }
  this.error = if(validator(text.toString())) null else message
}

/**
 * Each call adds another TextWatcher, so calling validate twice on one field stacks two checks.
 */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit ) {
  this.addTextChangedListener( object : TextWatcher {
    override fun afterTextChanged(p0: Editable?) {
      // A null Editable becomes the string "null" through Kotlin's nullable toString.
      afterTextChanged.invoke(p0.toString())
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }
  })
}

/**
 * A map must have been stored under "intent_options", because the cast throws if the entry is
 * missing.
 */
fun Bundle.getQueryOptions(): MutableMap<String, String> {
  return getSerializable("intent_options") as MutableMap<String, String>
}

/**
 * Input is read as yyyy-MM-dd. Empty input and any text that fails to parse both give the same
 * fixed fallback date.
 */
fun String.convertToServerDate(): LocalDate {
  val inputDate = if (this.isEmpty()) "1900-01-01" else this
  val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH)

  return try {
    LocalDate.parse(inputDate, formatter)
  } catch (error : Exception) {
    LocalDate.parse("1900-01-01", formatter)
  }
}

fun Activity.hideKeyboard() {
  val inputMethodManager: InputMethodManager =
    getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
  // The decor view's token works whichever view holds focus.
  inputMethodManager.hideSoftInputFromWindow(
    window.decorView.windowToken, 0)
}

fun Activity.displayErrorMessage(title: String, message: String, isBack: Boolean = false) {
  val builder = AlertDialogHelper(this, title, message)
  // With isBack true, Ok goes back; otherwise it finishes the activity.
  builder.positiveButton("Ok",{
    if (isBack) this.onBackPressed() else this.finish()
  })

  val alert = builder.create()
  alert.show()
}

fun String.isValidEmail(): Boolean {
  return this.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * Both checks must pass. For example, "example.com" can match WEB_URL, but URL throws
 * MalformedURLException because it has no protocol, so the result is false.
 */
fun String.isValidURL(): Boolean {
  var isValid = false
  if (Patterns.WEB_URL.matcher(this).matches()) {
   try {
     URL(this).toURI()
     UtilMethods.printLogInfo(TAG, "URL: $this is valid!")
     isValid = true
   } catch (e: MalformedURLException) {
     UtilMethods.printLogInfo(TAG, "URL: $this is NOT valid!")
   } catch (e: URISyntaxException) {
     UtilMethods.printLogInfo(TAG, "URL: $this is NOT valid!")
   }
  }
  return isValid
}

fun String.isValidAudioURL(): Boolean {
  if (this.isValidURL()) {
    UtilMethods.printLogInfo(TAG, "Audio URL - $this : ${this.endsWith(".mp3")}")
    // The .mp3 suffix is checked case-insensitively, and any URL containing one of the three fixed
    // hosts also counts.
    return (this.lowercase().endsWith(".mp3") || (this.contains("api.host-one.example"))
        || (this.contains("api-qa.host-one.example")) || (this.contains("api.host-two.example")))
  }
  return false
}

fun String.formatUrl(embed: Boolean = false): String {
  var url = this
  if (!TextUtils.isEmpty(this.trim())
        && !url.contains("http://")
        && !url.contains("https://"))
      url = "http://$url"

    if (!embed) return url
    when {
        url.contains("youtu") -> {
            val youTubeId = UtilMethods.getYoutubeId(url)
            // If no id is found, the prefixed URL is returned unchanged.
            if (youTubeId.isEmpty()) return url else url = "https://www.youtube.com/embed/$youTubeId"
        }
        url.contains("vimeo") -> {
            val vimeoId = UtilMethods.getVimeoId(url)
            if (vimeoId.isEmpty()) return url else url = "https://player.vimeo.com/video/$vimeoId"
        }
        embed && !(
            url.contains(".mp4")
            || url.contains(".gif")
            || url.contains(".mov")
            || url.contains(".mpeg")
            || url.contains(".m4v")
            || url.contains("adilo")
            || url.contains("api.host-one.example")
            || url.contains("api-qa.host-one.example")
            || url.contains("api.host-two.example"))
        -> return ""
    }

  return url
}

/**
 * Requires at least 8 characters, one uppercase letter, one listed symbol and no whitespace, while
 * lowercase letters and digits are optional. For example, "Abcdefg!" passes, but "abcdefg!" fails.
 */
fun String.isValidPasswordFormat(): Boolean {
  val pattern: Pattern
  val pass = "^(?=.*[A-Z])(?=.*[-+_!@#\$%^&*.,?])(?=\\S+\$).{8,}\$"
  pattern = Pattern.compile(pass)
  val matcher: Matcher = pattern.matcher(this)
  return matcher.matches()
}

private const val TAG = "Extension"
