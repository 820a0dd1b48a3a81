/*
 * Hands notification-open events to the handler that the application registered with OneSignal,
 * reaching it by reflection, and checks what follows. A content type yields a MainActivity intent
 * with its tab set. A gated type only stores itself under notification_prompt_key, and only when
 * its feature is on; message also needs a stored authkey. A running MainActivity reads that stored
 * prompt on resume and starts the matching screen once. For that reason, tests follow each open
 * with pause and resume.
 */
package com.zalnolia.divorceddadvocate

import android.content.Intent
import com.onesignal.OSNotification
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import com.zalnolia.divorceddadvocate.ui.activities.AudioActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.CoursesActivity
import com.zalnolia.divorceddadvocate.ui.activities.DirectoriesActivity
import com.zalnolia.divorceddadvocate.ui.activities.EventsActivity
import com.zalnolia.divorceddadvocate.ui.activities.GalleryActivity
import com.zalnolia.divorceddadvocate.ui.activities.LessonActivity
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.ui.activities.MessageActivity
import com.zalnolia.divorceddadvocate.ui.activities.ProductActivity
import com.zalnolia.divorceddadvocate.ui.activities.ResourceActivity
import com.zalnolia.divorceddadvocate.ui.activities.SummitsActivity
import com.zalnolia.divorceddadvocate.ui.activities.TipActivity
import com.zalnolia.divorceddadvocate.ui.activities.TipsActivity
import com.zalnolia.divorceddadvocate.ui.activities.TopicDirectoryActivity
import com.zalnolia.divorceddadvocate.ui.activities.TrackNowActivity
import com.zalnolia.divorceddadvocate.ui.activities.VirtualEventsActivity
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J4: a push notification opened, through the handler ExpertApplication registers with OneSignal. */
@RunWith(RobolectricTestRunner::class)
class PushTest : ServerTest() {
    /** Opens a notification the way OneSignal hands it over: to the registered handler. */
    private fun open(type: String?, launchUrl: String? = null): Intent {
        // TYPE is left out of the data when type is null.
        val data = JSONObject().apply { if (type != null) put("TYPE", type) }
        val notification = OSNotification.OSNotificationBuilder().setAdditionalData(data).setLaunchURL(launchUrl).build()
        // The handler is kept in a private field of OneSignal; get(null) reads it as a static
        // field.
        val handler = OneSignal::class.java.getDeclaredField("notificationOpenedHandler")
            .apply { isAccessible = true }.get(null) as OneSignal.OSNotificationOpenedHandler
        handler.notificationOpened(
            OSNotificationOpenedResult(notification, OSNotificationAction(OSNotificationAction.ActionType.Opened, null))
        )
        // Returns the next activity the application started, or null when the handler started
        // none.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    /** Stores the app setup (every feature on in the sample) as the app does on coming to the foreground. */
    private fun fetchSetup() {
        UtilMethods.fetchAppSetup()
        settle()
    }

    @Test
    fun openedNotificationOpensItsScreenOnce() {
        fetchSetup()
        // course gives MainActivity on tab 0 in a new, cleared task; the courses screen opens only
        // once MainActivity runs.
        val intent = open("course")
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals(0, intent.getIntExtra("intent_tab", -1))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.flags)

        // Started with the notification's intent, MainActivity goes on to start CoursesActivity
        // with courses type 0.
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        settle()
        val courses = nextStarted(controller.get())!!
        assertEquals(CoursesActivity::class.java.name, courses.component!!.className)
        assertEquals(0, courses.getIntExtra("intent_courses_type", -1))
        // A second resume starts nothing, so the prompt is acted on only once.
        controller.pause().resume()
        assertNull(nextStarted(controller.get()))
        assertTrue(texts(start(CoursesActivity::class.java, courses).window.decorView).containsAll(listOf("Getting started", "Going further")))
    }

    @Test
    fun contentTypesPickTheirTab() {
        // Each type maps to tab i+1 (video 1, article 2, journal 3, question 4); the bar title is
        // that entry of actionbar_main_tab_text, and no further screen starts.
        listOf("video", "article", "journal", "question").forEachIndexed { i, type ->
            val intent = open(type)
            assertEquals(type, i + 1, intent.getIntExtra("intent_tab", -1))
            val main = start(MainActivity::class.java, intent)
            assertEquals(main.resources.getStringArray(R.array.actionbar_main_tab_text)[i + 1], main.supportActionBar!!.title)
            assertNull(nextStarted(main))
        }
    }

    @Test
    fun gatedTypesNeedTheirFeatureAndMessagesALogin() {
        // With no setup fetched, none of these types stores a prompt, so the preference stays
        // empty.
        val gated = listOf("tip", "tips", "course", "virtualevent", "onlineevent", "personevent", "directory", "summit", "offer", "gallery", "message")
        for (type in gated) {
            open(type)
            assertEquals(type, "", UserPreferences.getPreference("notification_prompt_key"))
        }
        fetchSetup()
        // With the setup stored, each gated type except message stores its own name as the prompt.
        for (type in gated - "message") {
            open(type)
            assertEquals(type, UserPreferences.getPreference("notification_prompt_key"))
        }
        // message stores nothing until an authkey is set; after that, the prompt becomes message.
        open("message")
        assertEquals("", UserPreferences.getPreference("notification_prompt_key"))
        UserPreferences.setPreference("authkey", "m1")
        open("message")
        assertEquals("message", UserPreferences.getPreference("notification_prompt_key"))
    }

    @Test
    fun eachStoredPromptOpensItsScreenOnResume() {
        fetchSetup()
        UserPreferences.setPreference("authkey", "m1")
        // One MainActivity serves all cases; each open stores a prompt, which the following pause
        // and resume consumes.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        // type -> screen, extra checked (name to value; null when none)
        val cases = listOf(
            Triple("audio", AudioActivity::class.java, null),
            Triple("course", CoursesActivity::class.java, "intent_courses_type" to 0),
            Triple("directory", DirectoriesActivity::class.java, null),
            Triple("gallery", GalleryActivity::class.java, null),
            Triple("lesson", LessonActivity::class.java, null),
            Triple("message", MessageActivity::class.java, null),
            Triple("offer", ResourceActivity::class.java, null),
            Triple("onlineevent", EventsActivity::class.java, "intent_tab" to 0),
            Triple("personevent", EventsActivity::class.java, "intent_tab" to 1),
            Triple("product", ProductActivity::class.java, null),
            Triple("resource", TopicDirectoryActivity::class.java, "intent_tab" to 1),
            Triple("summit", SummitsActivity::class.java, null),
            Triple("tip", TipActivity::class.java, null),
            Triple("tips", TipsActivity::class.java, "intent_list_type" to 0),
            Triple("topic", TopicDirectoryActivity::class.java, "intent_tab" to 0),
            Triple("track", TrackNowActivity::class.java, null),
            Triple("virtualevent", VirtualEventsActivity::class.java, null)
        )
        // The screen must match, and so must the int extra when one is given; the -1 default makes
        // a missing extra fail.
        for ((type, screen, extra) in cases) {
            open(type)
            controller.pause().resume()
            val next = nextStarted(controller.get())!!
            assertEquals(type, screen.name, next.component!!.className)
            if (extra != null) assertEquals(type, extra.second, next.getIntExtra(extra.first, -1))
            // These screens also receive an options map with featured set to true.
            if (screen in listOf(AudioActivity::class.java, GalleryActivity::class.java, LessonActivity::class.java,
                    MessageActivity::class.java, ResourceActivity::class.java, ProductActivity::class.java, TipActivity::class.java)) {
                assertEquals(type, mapOf("featured" to "true"), next.getSerializableExtra("intent_options"))
            }
        }
        // A valid launch URL wins over the type; an invalid one is left out; an unknown type opens nothing.
        open("course", "http://127.0.0.1/news")
        controller.pause().resume()
        nextStarted(controller.get())!!.let {
            assertEquals(BrowserActivity::class.java.name, it.component!!.className)
            assertEquals("http://127.0.0.1/news", it.dataString)
        }
        // The invalid URL is ignored, and summit opens SummitsActivity as usual.
        open("summit", "not a link")
        controller.pause().resume()
        assertEquals(SummitsActivity::class.java.name, nextStarted(controller.get())!!.component!!.className)
        // An unknown type leaves MainActivity nothing to start.
        open("unknown")
        controller.pause().resume()
        assertNull(nextStarted(controller.get()))
    }
}
