/*
 * Checks the profile screen in two forms, the about-us profile reached from the drawer and a
 * topic's list of profiles, and the About screen built from the stored app setup. Tests start
 * activities with intents carrying intent_options, intent_title and intent_list_type. They then
 * read the fragment's texts, the action-bar title and the next started intent. Sample edits made
 * through serveSample add social links, bar links or an about video. One test replaces the server
 * with failingServer to reach the error dialog.
 */
package com.zalnolia.divorceddadvocate

import android.content.Intent
import android.view.View
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.zalnolia.divorceddadvocate.ui.activities.AboutActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.ui.activities.ProfileActivity
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J14 profiles, the "about us" profile and the About screen. */
@RunWith(RobolectricTestRunner::class)
class ProfileAboutTest : ServerTest() {

    /**
     * Reads only the texts inside the fragment container.
     */
    private fun fragmentTexts(activity: android.app.Activity) = texts(activity.findViewById(R.id.fragment_container))

    /**
     * Builds the intent a topic list uses to open profiles: the topic id in the options, the title
     * for the bar, and list type 2.
     */
    private fun topicProfiles(topic: String, title: String) = Intent()
        .putExtra("intent_options", hashMapOf("topic_id" to topic))
        .putExtra("intent_title", title)
        .putExtra("intent_list_type", 2)

    /**
     * The app record keyed 1, whose setup and about objects the tests edit.
     */
    private fun app(data: JsonObject) = data.getAsJsonObject("apps").getAsJsonObject("1")

    @Test
    fun aboutUsShowsTheAppProfileAndAboutTheStoredSetup() {
        val main = startInProcess(MainActivity::class.java).get()
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        menu.performIdentifierAction(R.id.nav_about_us, 0)
        val profile = startInProcess(ProfileActivity::class.java, nextStarted(main)).get()
        // The about-us profile is requested with app_profile=true.
        assertTrue(server.requests().contains("GET /apps/1/profiles?app_profile=true"))
        assertEquals("About Us", profile.supportActionBar!!.title)
        assertEquals(listOf("Alex Morgan", "Founder", "Father Support Group", "Runs the group."), fragmentTexts(profile))
        // The email button opens a chooser that wraps a SENDTO mailto intent for the profile's
        // address.
        click(profile, R.id.emailIB)
        val chooser = nextStarted(profile)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:alex@support.example", mail.dataString)
        // This profile has no link for the button, so nothing starts and a toast says so.
        click(profile, R.id.linkedinIB)
        assertNull(nextStarted(profile))
        assertEquals("This link is not available.", ShadowToast.getTextOfLatestToast())

        menu.performIdentifierAction(R.id.nav_about, 0)
        val about = startInProcess(AboutActivity::class.java, nextStarted(main)).get()
        assertEquals("About", about.supportActionBar!!.title)
        // The expected version is read from the package info, so the test follows whatever version
        // the build has.
        val version = RuntimeEnvironment.getApplication().packageManager
            .getPackageInfo(RuntimeEnvironment.getApplication().packageName, 0).versionName
        assertEquals(listOf("About this app", "Support and guidance for separated fathers.", "App version $version",
            "Framework version 8.0.1", "Platform version 1.0", "Visit us"), fragmentTexts(about))
        // With no video in the setup, the image shows.
        assertEquals(View.VISIBLE, about.findViewById<View>(R.id.image_view).visibility)
        click(about, R.id.callActionBar)
        val site = nextStarted(about)!!
        assertEquals(BrowserActivity::class.java.name, site.component!!.className)
        assertEquals("http://127.0.0.1/about", site.dataString)
    }

    @Test
    fun topicProfilesTakeTheTopicTitleAndAnEmptyOrFailedAnswerSaysSo() {
        // The bar takes its title from the intent, and the only request made is for the topic's
        // profiles.
        val lawyer = start(ProfileActivity::class.java, topicProfiles("t2", "Legal help"))
        assertEquals("Legal help", lawyer.supportActionBar!!.title)
        assertEquals(listOf("Jordan Lee", "Family lawyer", "Lee Law", "Family law for 15 years."), fragmentTexts(lawyer))
        assertEquals(listOf("GET /topics/t2/profiles"), server.requests())

        // Topic t9 matches no profile, which gives the empty dialog.
        val nobody = start(ProfileActivity::class.java, topicProfiles("t9", "Nobody"))
        assertEquals(listOf("No Content", "There is no profile.", "Ok"), dialogTexts())
        // With no profile a social button has no link to open and the bar opens nothing.
        click(nobody, R.id.linkedinIB)
        assertEquals("This link is not available.", ShadowToast.getTextOfLatestToast())
        click(nobody, R.id.callActionBar)
        assertNull(nextStarted(nobody))

        // The test server is stopped first; failingServer then points the app at its own port and
        // answers 500, which gives the error dialog.
        server.stop()
        val failing = failingServer(500)
        try {
            start(ProfileActivity::class.java, topicProfiles("t2", "Legal help"))
            assertEquals(listOf("Error", "The content could not be loaded.", "Ok"), dialogTexts())
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port open.
            failing.stop(0)
        }
    }

    @Test
    fun socialLinksOpenTheirAppElseTheBrowserAndTheBarOpensItsPage() {
        serveSample { data ->
            val alex = data.getAsJsonArray("profiles")[0].asJsonObject
            alex.addProperty("linkedin_url", "www.linkedin.com/in/alex")
            alex.addProperty("facebook_url", "https://www.facebook.com/alex")
            alex.addProperty("action_bar_text", "Book a call")
            alex.addProperty("action_bar_url", "http://127.0.0.1/book")
        }
        val profile = start(ProfileActivity::class.java, Intent().putExtra("intent_options", hashMapOf("app_profile" to "true")))
        assertEquals("Book a call", fragmentTexts(profile).last())
        click(profile, R.id.linkedinIB)
        val app = nextStarted(profile)!!
        assertEquals(Intent.ACTION_VIEW, app.action)
        assertEquals("http://www.linkedin.com/in/alex", app.dataString)
        // With activity checks off, the intent aimed at the social app's package starts as it is.
        assertEquals("com.linkedin.android", app.`package`)
        click(profile, R.id.facebookIB)
        // The other link becomes the href of an fb: deep link.
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/alex", nextStarted(profile)!!.dataString)

        // Without the app installed the link opens in the in-app browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // With checkActivities on, the app intent no longer resolves, so the same click falls back
        // to BrowserActivity with the same link.
        click(profile, R.id.linkedinIB)
        val browser = nextStarted(profile)!!
        assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
        assertEquals("http://www.linkedin.com/in/alex", browser.dataString)

        // The bar opens the profile's action_bar_url.
        click(profile, R.id.callActionBar)
        assertEquals("http://127.0.0.1/book", nextStarted(profile)!!.dataString)
    }

    @Test
    fun aboutShowsTheVideoInPlaceOfTheImageAndABarWithoutLinkStays() {
        serveSample { data ->
            val about = app(data).getAsJsonObject("about")
            // A video link in the about setup hides the image and shows the video view; the empty
            // bar link makes the bar start nothing.
            about.addProperty("video_url", "https://www.youtube.com/watch?v=abc123")
            about.addProperty("action_bar_url", "")
        }
        // The setup is fetched before starting, as the About screen is built from the stored
        // setup.
        UtilMethods.fetchAppSetup()
        settle()
        val about = start(AboutActivity::class.java)
        assertEquals(View.GONE, about.findViewById<View>(R.id.image_view).visibility)
        assertEquals(View.VISIBLE, about.findViewById<View>(R.id.video_view).visibility)
        click(about, R.id.callActionBar)
        assertNull(nextStarted(about))
    }
}
