/*
 * Shared Android helpers held in one singleton: toasts, a blocking loading dialog, a connectivity
 * check, logging limited to QA builds, StrictMode setup, a bold leading span, video thumbnail
 * selection, and a background fetch of app setup data. showLoading and hideLoading share the two
 * dialog fields, so they work as a pair and only the most recent dialog is tracked.
 * displayVideoImage sends a URL through the YouTube, Vimeo or path-segment id extractors, builds a
 * thumbnail URL, and passes it to loadImageFromUrl. fetchAppSetup starts its request on an IO
 * coroutine, awaits it on the main dispatcher, and writes feature flags, labels, about-app and
 * member-screen values into UserPreferences.
 */
package com.zalnolia.divorceddadvocate.utilities

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.os.StrictMode.ThreadPolicy
import android.os.StrictMode.VmPolicy
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.Log
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.api.APIService

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils

import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.await

object UtilMethods {
    private const val TAG = "UtilMethods"

    /**
     * Object-level state shared by every caller; each showLoading call overwrites both fields, so
     * hideLoading can reach only the dialog created last.
     */
    private lateinit var progressDialogBuilder: AlertDialog.Builder
    private lateinit var progressDialog: AlertDialog

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showLongToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * The dialog is non-cancelable, so back presses and outside taps leave it open and only
     * hideLoading closes it; a new builder and dialog are created on every call.
     */
    fun showLoading(context: Context) {
        progressDialogBuilder = AlertDialog.Builder(context)
        progressDialogBuilder.setCancelable(false)
        progressDialogBuilder.setView(R.layout.dialog_layout_loading)
        progressDialog = progressDialogBuilder.create()
        progressDialog.show()
    }

    /**
     * Calling this before any showLoading touches an uninitialized lateinit property, and the
     * exception that follows is caught here and logged rather than crashing; dismiss failures are
     * caught and logged the same way.
     */
    fun hideLoading() {
        try {
            progressDialog.dismiss()
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }
    }

    /**
     * <p>
     * This method is responsible to return status if internet connection
     * available or not.
     * </p>
     *
     * @param context Contains the reference to the current screen activity
     */
    fun isConnectedToInternet(context: Context): Boolean {
        // Reading the active network and its capabilities requires the ACCESS_NETWORK_STATE
        // permission.
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or one gone before its capabilities are read, means offline.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

        // Only the transport type is checked, not whether the network actually reaches the
        // internet; a network whose capabilities list neither Wi-Fi nor cellular, such as
        // Ethernet, returns false.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    fun printStackTrace(throwable: Throwable?) {
        // A null throwable still produces an error log line, so the caller can see that an empty
        // failure was reported.
        if (throwable == null) {
            Log.e(TAG, "Null exception. Hmm...")
            return
        }

        Log.e(TAG, Log.getStackTraceString(throwable))
    }

    /**
     * This method will print messages on the console at debug time.
     *
     * @param txt The Text to display on the screen
     */
    fun printLogInfo(tagName: String?, vararg txt: Any?) {
        // Logging happens only when the build mode is QA; in every other mode the call returns at
        // once and nothing is written.
        if (Constants.BUILD_MODE != Constants.MODE_QA) {
            return
        }

        // A single argument is logged as its toString, with null shown as "null"; several
        // arguments are joined with no separator, so ("a", 1, null) logs "a1null".
        if (txt.size == 1) {
            Log.i(tagName, txt[0]?.toString() ?: "null")
        } else {
            // The capacity of 50 characters per argument only presizes the builder; longer text
            // still fits because the builder grows as needed.
            val builder = StringBuilder(txt.size * 50)
            for (msg in txt) {
                builder.append(msg ?: "null")
            }
            Log.i(tagName, builder.toString())
        }
    }

    /**
     * @param context    The context
     * @param newContent The leading text, shown in bold
     * @param oldContent The text appended after it
     * @return A new string builder object with customized span
     */
    fun customizeJournalQuestion(context: Context, newContent: String, oldContent: String): SpannableStringBuilder {
        // The two strings are joined, and the bold span covers indexes 0 up to newContent.length,
        // so only the leading part takes the font; with "Q1: " and "Why?" the characters 0 to 3
        // are bold.
        val spannableString = SpannableStringBuilder(newContent + oldContent)

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the span from
        // picking up the bold typeface, which is loaded from the app's assets folder.
        spannableString.setSpan(
            CalligraphyTypefaceSpan(
                TypefaceUtils.load(
                    context.assets,
                    "fonts/PlexSans-Bold.ttf"
                )
            ), 0, newContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }

    private fun doSetStrictMode(enable: Boolean) {
        // When enabled, every thread and VM check is turned on and violations are only logged, so
        // the app keeps running.
        if (enable) {
            //turn this on to warn in logcat, that must be changed
            StrictMode.setThreadPolicy(
                ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build()
            )
            StrictMode.setVmPolicy(
                VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build()
            )
        } else {
            //turn this on to supress errors in logcat
            StrictMode.setThreadPolicy(
                ThreadPolicy.Builder()
                    .permitAll()
                    .build()
            )
            // In the disabled branch, the VM policy sets a log penalty but enables no detections,
            // so in practice nothing is reported.
            StrictMode.setVmPolicy(
                VmPolicy.Builder()
                    .penaltyLog()
                    .build()
            )
        }

    }

    fun setStrictMode(enable: Boolean) {
        // Production builds never change StrictMode.
        if (Constants.BUILD_MODE == Constants.MODE_PRODUCTION) {
            return
        }
        doSetStrictMode(enable)
        // Thread policy applies per thread, so it is set on the calling thread and also posted to
        // the front of the main looper's queue, where it runs before any messages already waiting
        // there.
        Handler(Looper.getMainLooper()).postAtFrontOfQueue { doSetStrictMode(enable) }
    }

    /**
     * Loads thumbnail of youtube, vimeo or adilo videos
     *
     * @param urlString Url of the video
     * @param imageView Imageview where thumbnail has to load
     */
    fun displayVideoImage(urlString: String, imageView: ImageView) {
        // An empty result selects the default_novideo drawable below, and any non-empty URL
        // selects default_videoplayer.
        var fullImageUrl = ""
        // Branch order matters: a URL containing both "youtu" and "vimeo" is treated as YouTube,
        // and an adilo URL ending in a direct .mp4 falls through to the else branch, where the URL
        // itself is used as the image.
        when {
            urlString.contains("youtu") -> {
                val youtubeId: String = getYoutubeId(urlString)
                fullImageUrl = "https://img.youtube.com/vi/$youtubeId/0.jpg"
            }
            urlString.contains("vimeo") -> {
                val id = getVimeoId(urlString)
                fullImageUrl = "https://res.cloudinary.com/demo/image/vimeo/$id.jpg"
            }
            urlString.contains("adilo") && !urlString.contains(".mp4") -> {
                val id = getVideoId(urlString)
                fullImageUrl = "https://stream.adilo.com/adilo-encoding/UdE4xRTwtqxE1Vli/$id/thumb/1080_1.jpg"
            }
            else -> {
                if (urlString.isNotEmpty()) {
                    fullImageUrl = urlString
                }
            }
        }
        // Clipping to the view's outline lets a shaped background, such as rounded corners, trim
        // the loaded thumbnail.
        imageView.clipToOutline = true
        loadImageFromUrl(
            imageView, fullImageUrl,
            if (fullImageUrl.isNotEmpty()) R.drawable.default_videoplayer else R.drawable.default_novideo
        )
    }

    /**
     * Returns the last path segment, so ".../video/xyz789" gives "xyz789"; a URL with no path
     * gives an empty string.
     */
    private fun getVideoId(videoUrl: String): String {
        val uri: Uri = Uri.parse(videoUrl)
        return uri.lastPathSegment ?: ""
    }

    fun getYoutubeId(url: String): String {
        var videoId = ""
        // Group 1 captures an 11-character id after youtu.be/ or after any youtube.com path or
        // query that ends in a non-word character, such as "watch?v=". The negative lookahead
        // rejects matches that sit inside HTML anchor markup, and the match is case-insensitive.
        val regex = "https?://(?:[0-9A-Z-]+\\.)?(?:youtu\\.be/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|</a>))[?=&+%\\w]*"
        val pattern: Pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
        val matcher: Matcher = pattern.matcher(url)
        // With no match, the function returns an empty string.
        if (matcher.find()) {
            videoId = matcher.group(1) ?: ""
        }
        return videoId
    }

    fun getVimeoId(url: String): String {
        var videoId = ""
        val regex =
            "(https?://)?(www.)?(player.)?vimeo.com/([a-z]*/)*([0-9]{6,11})[?]?.*"
        val pattern: Pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
        val matcher: Matcher = pattern.matcher(url)
        if (matcher.find()) {
            videoId = matcher.group(5) ?: ""
        }
        return videoId
    }

    //Fetch Data
    fun fetchAppSetup() {
        printLogInfo(TAG, "Fetching App Setup Data\u2026")

        // A new supervisor job and scope are created on every call and no reference is kept, so
        // callers have no handle to cancel the fetch and it can outlive the screen that started
        // it.
        val job = SupervisorJob()
        val scope = CoroutineScope(Dispatchers.IO + job)

        scope.launch {
            // Only the Call object is built on the IO thread; the network exchange happens in the
            // await below.
            val request = APIService.createCorService().fetchAppSetup(
                AppType.APPSERVER.appId,
                LinkedHashMap()
            )

            withContext(Dispatchers.Main) {
                // Network, HTTP and null failures all land in the catch below; writes made before
                // the failure stay saved, and keys not yet reached keep their earlier values.
                try {

                    // Retrofit's await suspends on an enqueued Call, so waiting on the main
                    // dispatcher does not block the UI, and all the preference writes that follow
                    // run on the main thread.
                    val objResponse = request.await()

                    // For each feature, the flag is always stored, and the trimmed label is stored
                    // only when the flag is true; otherwise the label is cleared to an empty
                    // string. For example, hasOffers = false stores offer_activation_key = false
                    // and offer_name_key = "".
                    if (objResponse.setupApp.setup != null) {
                        //Menu
                        var menuBoolValue: Boolean
                        var menuTitleValue: String

                        //Directory
                        menuBoolValue = objResponse.setupApp.setup!!.hasDirectories
                        printLogInfo(TAG, "Directories: $menuBoolValue")
                        UserPreferences.setPreference("directory_activation_key", menuBoolValue)
                        if (objResponse.setupApp.setup!!.hasDirectories) {
                            menuTitleValue =
                                objResponse.setupApp.setup!!.directoriesLabel.trim()
                            UserPreferences.setPreference("directory_name_key", menuTitleValue)
                        } else {
                            UserPreferences.setPreference("directory_name_key", "")
                        }
                        //Offers
                        menuBoolValue = objResponse.setupApp.setup!!.hasOffers
                        printLogInfo(TAG, "Offers: $menuBoolValue")
                        UserPreferences.setPreference("offer_activation_key", menuBoolValue)
                        if (objResponse.setupApp.setup!!.hasOffers) {
                            menuTitleValue =
                                objResponse.setupApp.setup!!.offersLabel.trim()
                            UserPreferences.setPreference("offer_name_key", menuTitleValue)
                        } else {
                            UserPreferences.setPreference("offer_name_key", "")
                        }
                        //Galleries
                        menuBoolValue = objResponse.setupApp.setup!!.hasGalleries
                        printLogInfo(TAG, "Galleries: $menuBoolValue")
                        UserPreferences.setPreference("gallery_activation_key", menuBoolValue)
                        if (menuBoolValue) {
                            menuTitleValue =
                                objResponse.setupApp.setup!!.galleriesLabel.trim()
                            UserPreferences.setPreference("gallery_name_key", menuTitleValue)
                        } else {
                            UserPreferences.setPreference("gallery_name_key", "")
                        }
                        //Tips
                        menuBoolValue = objResponse.setupApp.setup!!.hasTips
                        printLogInfo(TAG, "Tips: $menuBoolValue")
                        UserPreferences.setPreference("tip_activation_key", menuBoolValue)
                        if (menuBoolValue) {
                            menuTitleValue =
                                objResponse.setupApp.setup!!.tipsLabel.trim()
                            UserPreferences.setPreference("tip_name_key", menuTitleValue)
                        } else {
                            UserPreferences.setPreference("tip_name_key", "")
                        }
                        //Courses
                        menuBoolValue = objResponse.setupApp.setup!!.hasCourses
                        printLogInfo(TAG, "Courses: $menuBoolValue")
                        UserPreferences.setPreference("course_activation_key", menuBoolValue)
                        if (menuBoolValue) {
                            menuTitleValue =
                                objResponse.setupApp.setup!!.coursesLabel.trim()
                            UserPreferences.setPreference("course_name_key", menuTitleValue)
                        } else {
                            UserPreferences.setPreference("course_name_key", "")
                        }

                        //Events
                        menuBoolValue = objResponse.setupApp.setup!!.hasEvents
                        printLogInfo(TAG, "Events: $menuBoolValue")
                        UserPreferences.setPreference("event_activation_key", menuBoolValue)
                        if (menuBoolValue) {
                            menuTitleValue = objResponse.setupApp.setup!!.eventsLabel.trim()
                            UserPreferences.setPreference("event_name_key", menuTitleValue)
                        } else {
                            UserPreferences.setPreference("event_name_key", "")
                        }

                        //Virtual Events
                        menuBoolValue = objResponse.setupApp.setup!!.hasVirtualEvents
                        printLogInfo(TAG, "VirtualEvents: $menuBoolValue")
                        UserPreferences.setPreference("virtual_event_activation_key", menuBoolValue)
                        if (menuBoolValue) {
                            menuTitleValue = objResponse.setupApp.setup!!.virtualEventsLabel.trim()
                            UserPreferences.setPreference("virtual_event_name_key", menuTitleValue)
                        } else {
                            UserPreferences.setPreference("virtual_event_name_key", "")
                        }

                        //Summits
                        menuBoolValue = objResponse.setupApp.setup!!.hasSummits
                        printLogInfo(TAG, "Summits: $menuBoolValue")
                        UserPreferences.setPreference("summit_activation_key", menuBoolValue)
                        if (menuBoolValue) {
                            menuTitleValue = objResponse.setupApp.setup!!.summitsLabel.trim()
                            UserPreferences.setPreference("summit_name_key", menuTitleValue)
                        } else {
                            UserPreferences.setPreference("summit_name_key", "")
                        }

                        //Other Menu Items
                        UserPreferences.setPreference(
                            "topic_name_key",
                            objResponse.setupApp.setup!!.topicsLabel.trim()
                        )
                        UserPreferences.setPreference(
                            "journal_entry_name_key",
                            objResponse.setupApp.setup!!.journalEntriesLabel.trim()
                        )
                        UserPreferences.setPreference(
                            "track_name_key",
                            objResponse.setupApp.setup!!.trackLabel.trim()
                        )
                    } else {
                        //Menu
                        printLogInfo(TAG, "Menu: None")
                        // When the whole setup block is missing, clearing is left to
                        // UserPreferences.resetMenu instead of writing each key here.
                        UserPreferences.resetMenu()
                    }

                    //ABOUT APP
                    if(objResponse.setupApp.aboutApp != null){
                        //About API...
                        printLogInfo(TAG, "About App: " + objResponse.setupApp.aboutApp)
                        // The video, image and action URLs are stored from the format-prefixed
                        // properties, not from raw fields.
                        UserPreferences.setPreference("about_title_key", objResponse.setupApp.aboutApp!!.title)
                        UserPreferences.setPreference("about_descr_key", objResponse.setupApp.aboutApp!!.descr)
                        UserPreferences.setPreference("about_video_key", objResponse.setupApp.aboutApp!!.formatVideoUrl)
                        UserPreferences.setPreference("about_image_key", objResponse.setupApp.aboutApp!!.formatImageUrl)
                        UserPreferences.setPreference("about_callactiontext_key", objResponse.setupApp.aboutApp!!.actionBarText)
                        UserPreferences.setPreference("about_callactionurl_key", objResponse.setupApp.aboutApp!!.formatActionBarUrl)
                        UserPreferences.setPreference("about_version_key", objResponse.setupApp.aboutApp!!.platformVersion)
                    } else {
                        //About API...
                        printLogInfo(TAG, "About App: None")
                        // A missing about-app section is handled by resetAboutApp, so the about
                        // values from an earlier fetch are not kept as they were.
                        UserPreferences.resetAboutApp()
                    }

                    //MEMBER SCREENS
                    if(objResponse.setupApp.memberScreen != null){
                        //Member and Register X Screens
                        printLogInfo(TAG, "Member Screens: " + objResponse.setupApp.memberScreen)
                        // The member_* keys come from the member fields and the account_* keys
                        // from the register fields.
                        UserPreferences.setPreference("member_descr_key", objResponse.setupApp.memberScreen!!.memberDescr)
                        UserPreferences.setPreference("member_callactiontext_key", objResponse.setupApp.memberScreen!!.memberActionBarText)
                        UserPreferences.setPreference("member_callactionurl_key", objResponse.setupApp.memberScreen!!.formatMemberActionBarUrl)
                        UserPreferences.setPreference("account_descr_key", objResponse.setupApp.memberScreen!!.registerDescr)
                        UserPreferences.setPreference("account_callactiontext_key", objResponse.setupApp.memberScreen!!.registerActionBarText)
                        UserPreferences.setPreference("account_callactionurl_key", objResponse.setupApp.memberScreen!!.formatRegisterActionBarUrl)
                    } else {
                        //Member and Register X Screens
                        printLogInfo(TAG, "Member Screens: None")
                        // A missing member-screen section is handled by resetMemberScreen.
                        UserPreferences.resetMemberScreen()
                    }
                } catch (error: Exception) {
                    // Errors are reported only through printLogInfo, so outside QA builds a failed
                    // fetch leaves no log entry.
                    printLogInfo(TAG, "Server Error: ", error.toString())
                }
            }
        }
    }
}
