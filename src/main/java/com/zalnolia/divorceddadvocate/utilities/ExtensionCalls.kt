package com.zalnolia.divorceddadvocate.utilities

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView

/*
 * Plain-call forms of the extensions in Extension.kt and PictureUtils.kt, for callers that pass
 * the receiver as the first argument (or call a plain function as an extension). Each one only
 * delegates. They live in this file because the same JVM signatures in Extension.kt would clash
 * with the extensions there.
 */

fun loadImageFromUrl(imageView: ImageView, imageUrl: String, placeholder: Int) =
  imageView.loadImageFromUrl(imageUrl, placeholder)

fun displayErrorMessage(activity: Activity, title: String, message: String, isBack: Boolean = false) =
  activity.displayErrorMessage(title, message, isBack)

fun getQueryOptions(bundle: Bundle): MutableMap<String, String> = bundle.getQueryOptions()

fun hideKeyboard(activity: Activity) = activity.hideKeyboard()

fun validate(editText: EditText, message: String, validator: (String) -> Boolean) =
  editText.validate(message, validator)

fun isValidEmail(text: String): Boolean = text.isValidEmail()

fun isValidURL(text: String): Boolean = text.isValidURL()

fun isValidAudioURL(text: String): Boolean = text.isValidAudioURL()

fun formatUrl(text: String, embed: Boolean = false): String = text.formatUrl(embed)

fun String.getScaledBitmap(activity: Activity): Bitmap = getScaledBitmap(this, activity)
