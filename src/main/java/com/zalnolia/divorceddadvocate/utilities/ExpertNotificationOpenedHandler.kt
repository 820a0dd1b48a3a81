/*
 * Handles a tapped OneSignal push notification by launching MainActivity and recording what the
 * app should show next. The intent starts on the home tab. The TYPE in the notification's
 * additionalData may switch that tab, or for other types store a prompt under
 * notification_prompt_key in UserPreferences, in most cases only when a matching activation flag
 * is true. A valid launch URL is checked last and overrides any prompt set by TYPE, and the
 * activity starts only after every preference is written.
 */
package com.zalnolia.divorceddadvocate.utilities

import android.content.Intent
import com.zalnolia.divorceddadvocate.ExpertApplication
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.printLogInfo
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal

private const val TAG = "ExpertNotificationOpenedHandler"

class ExpertNotificationOpenedHandler: OneSignal.OSNotificationOpenedHandler {
    override fun notificationOpened(openedResult: OSNotificationOpenedResult?) {
        var myIntent = MainActivity.newIntent(ExpertApplication.applicationContext())
        myIntent.putExtra("intent_tab", Constants.TAB_HOME)
        // The application context has no task of its own, so NEW_TASK is required. CLEAR_TOP
        // clears any activities stacked above an existing MainActivity.
        myIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val notificationData = openedResult?.notification?.additionalData
        if (notificationData != null) {
            // A missing TYPE yields the empty fallback and falls through to the else branch below.
            val contentType = notificationData.optString("TYPE", "")
            printLogInfo(TAG, "OneSignal: Found a content type: $contentType")
            when {
                contentType.length > 0 -> {
                    printLogInfo(TAG, "OneSignal: TYPE set with value: $contentType")
                    // A non-empty TYPE clears any earlier prompt, so an unknown type, or one whose
                    // flag is off, leaves no prompt. Without a TYPE, the old prompt is kept.
                    UserPreferences.removePreference("notification_prompt_key")
                    // For example, "video" only switches intent_tab to TAB_VIDEO, while "tip" with
                    // tip_activation_key true keeps TAB_HOME and stores "tip". The types audio,
                    // resource, lesson, topic, product and track store their type with no flag
                    // check.
                    when (contentType) {
                        "video" -> {
                            myIntent.putExtra("intent_tab", Constants.TAB_VIDEO)
                        }
                        "article" -> {
                            myIntent.putExtra("intent_tab", Constants.TAB_ARTICLE)
                        }
                        "journal" -> {
                            myIntent.putExtra("intent_tab", Constants.TAB_JOURNAL)
                        }
                        "question" -> {
                            myIntent.putExtra("intent_tab", Constants.TAB_QUESTION)
                        }
                        "tip", "tips" -> {
                            // Both spellings are stored as received, so the prompt value still
                            // tells "tip" from "tips".
                            if (UserPreferences.getBooleanPreference("tip_activation_key")) {
                                UserPreferences.setPreference("notification_prompt_key", contentType)
                            }
                        }
                        "course" -> {
                            if (UserPreferences.getBooleanPreference("course_activation_key")) {
                                UserPreferences.setPreference("notification_prompt_key", "course")
                            }
                        }
                        "virtualevent" -> {
                            if (UserPreferences.getBooleanPreference("virtual_event_activation_key")) {
                                UserPreferences.setPreference("notification_prompt_key", contentType)
                            }
                        }
                        "onlineevent" -> {
                            // Online and in-person events share event_activation_key but store
                            // different prompt values.
                            if (UserPreferences.getBooleanPreference("event_activation_key")) {
                                UserPreferences.setPreference("notification_prompt_key", contentType)
                            }
                        }
                        "personevent" -> {
                            if (UserPreferences.getBooleanPreference("event_activation_key")) {
                                UserPreferences.setPreference("notification_prompt_key", contentType)
                            }
                        }
                        "directory" -> {
                            if (UserPreferences.getBooleanPreference("directory_activation_key")) {
                                UserPreferences.setPreference("notification_prompt_key", contentType)
                            }
                        }
                        "summit" -> {
                            if (UserPreferences.getBooleanPreference("summit_activation_key")) {
                                UserPreferences.setPreference("notification_prompt_key", contentType)
                            }
                        }
                        "message" -> {
                            // Messages depend on login status rather than on an activation flag.
                            if (UserPreferences.loginStatus()) {
                                UserPreferences.setPreference("notification_prompt_key", contentType)
                            }
                        }
                        "offer" -> {
                            if (UserPreferences.getBooleanPreference("offer_activation_key")) {
                                UserPreferences.setPreference("notification_prompt_key", contentType)
                            }
                        }
                        "gallery" -> {
                            if (UserPreferences.getBooleanPreference("gallery_activation_key")) {
                                UserPreferences.setPreference("notification_prompt_key", contentType)
                            }
                        }
                        "audio", "resource", "lesson", "topic", "product", "track" -> UserPreferences.setPreference("notification_prompt_key", contentType)
                        else -> {
                            printLogInfo(TAG, "OneSignal: This is an incorrect content type: $contentType")
                        }
                    }
                }
                else -> printLogInfo(TAG, "OneSignal: Incorrect CONTENT KEY..." + notificationData)
            }
        } else {
            printLogInfo(TAG, "OneSignal: No CONTENT KEY...")
        }
        // A missing notification or launchURL becomes an empty string, which the isNotEmpty check
        // rejects.
        val openURLValue = openedResult?.notification?.launchURL ?: ""
        printLogInfo(TAG, "openURL to webview with URL value: $openURLValue")
        if (openURLValue.isNotEmpty() && isValidURL(openURLValue.formatUrl())) {
            // The URL is checked in its formatted form but stored unformatted, under its own
            // launchUrl key.
            UserPreferences.setPreference("notification_prompt_key", "launchUrl")
            UserPreferences.setPreference("launchUrl", openURLValue)
        }
        // This runs on every tap, whatever the TYPE or URL, so the app opens even for unknown
        // types.
        ExpertApplication.applicationContext().startActivity(myIntent)
    }
}
