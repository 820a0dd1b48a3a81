/*
 * Checks the main screen under Robolectric. It covers how the app setup served for app 1 renames,
 * shows and hides drawer items, how the drawer header reflects a stored login, and what the Home
 * tab does with the first welcome screen. serve() restarts the content server with an edited copy
 * of the sample JSON and points the app at it through the app.server system property, so it must
 * run before the activity starts. Each test then starts MainActivity, reads the drawer menu or the
 * Home fragment's view, clicks buttons, and checks the next started intent or the dialog shown.
 */
package com.zalnolia.divorceddadvocate

import android.view.View
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalnolia.divorceddadvocate.ui.activities.AccountActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.ui.activities.TopicDirectoryActivity
import com.zalnolia.divorceddadvocate.ui.activities.TrackNowActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.ui.fragments.HomeFragment
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import contentserver.ContentServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** J2 app setup and the drawer, J3 the Home tab. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest : ServerTest() {
    /** The optional drawer items: setup key, the item it drives. */
    private val optional = listOf(
        "directories" to R.id.nav_directories, "offers" to R.id.nav_offers,
        "galleries" to R.id.nav_galleries, "tips" to R.id.nav_tips, "courses" to R.id.nav_courses,
        "events" to R.id.nav_events, "virtual_events" to R.id.nav_virtual_events,
        "summits" to R.id.nav_summits
    )

    /** Serves the sample data, its app setup and welcome screens changed by edit. */
    private fun serve(edit: (app: JsonObject, root: JsonObject) -> Unit) {
        // The current server is stopped first; the replacement below takes a free port.
        server.stop()
        val root = JsonParser.parseString(File("../stubs/data/sample.json").readText()).asJsonObject
        // edit receives app 1 and the whole root, so it can change the setup and the top-level
        // lists alike.
        edit(root.getAsJsonObject("apps").getAsJsonObject("1"), root)
        // Port 0 lets the system choose a free port, so the property below must be set from the
        // new URL.
        server = ContentServer.start(0, root.toString())
        // The base address is stored without its trailing slash.
        System.setProperty("app.server", server.url().removeSuffix("/"))
    }

    private fun menu(main: MainActivity) = main.findViewById<NavigationView>(R.id.nav_view).menu

    /**
     * single() fails unless exactly one HomeFragment is attached.
     */
    private fun home(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().requireView()

    @Test
    fun appSetupRenamesShowsAndHidesTheDrawerItems() {
        serve { app, _ ->
            val setup = app.getAsJsonObject("setup")
            setup.addProperty("courses_label", "Programs")
            setup.addProperty("summits", false)
            setup.addProperty("journal_entries_label", "My Notes")
        }
        // startInProcess returns a controller, so the test can drive pause and resume itself.
        val controller = startInProcess(MainActivity::class.java)
        // The drawer follows the stored setup on the next resume.
        controller.pause().resume()
        val menu = menu(controller.get())

        assertTrue(server.requests().contains("GET /apps/1"))
        assertEquals("Programs", menu.findItem(R.id.nav_courses).title.toString())
        assertTrue(menu.findItem(R.id.nav_courses).isVisible)
        assertTrue(menu.findItem(R.id.nav_offers).isVisible)
        // summits was set to false, so its item hides, while offers keeps the sample's setting and
        // stays shown.
        assertFalse(menu.findItem(R.id.nav_summits).isVisible)
        assertEquals("My Notes", menu.findItem(R.id.nav_journal_entries).title.toString())
        // With no stored login, the register item shows and the header view is gone.
        assertTrue(menu.findItem(R.id.nav_register).isVisible)
        assertEquals(View.GONE, controller.get().findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).visibility)
    }

    @Test
    fun eachFlagShowsOrHidesItsItemUnderItsLabelAndNoSetupHidesThemAll() {
        // Every other item on, then the reverse, then a setup without its menu part.
        for (round in 0..2) {
            serve { app, _ ->
                val setup = app.getAsJsonObject("setup")
                optional.forEachIndexed { i, (key, _) ->
                    setup.addProperty(key, i % 2 == round)
                    setup.addProperty("${key}_label", "Label $key $round")
                }
                setup.addProperty("track_now_label", "Track $round")
                // The setup is filled and then removed, so round 2 serves no setup at all.
                if (round == 2) app.remove("setup")
            }
            val controller = startInProcess(MainActivity::class.java)
            controller.pause().resume()
            val menu = menu(controller.get())
            optional.forEachIndexed { i, (key, id) ->
                val on = i % 2 == round
                // The key is the assertion message, naming the item that failed.
                assertEquals(key, on, menu.findItem(id).isVisible)
                if (on) assertEquals("Label $key $round", menu.findItem(id).title.toString())
            }
            // Round 2 serves no track label, so its title is not checked.
            if (round < 2) assertEquals("Track $round", menu.findItem(R.id.nav_track).title.toString())
            // Topics stays hidden in every round, whatever the setup holds.
            assertFalse(menu.findItem(R.id.nav_topics).isVisible)
            // Runs at the end of each round, before the next round's serve and activity start.
            sendProcessToBackground()
        }
    }

    @Test
    fun headerShowsTheLoggedInMemberAndOpensTheAccount() {
        // A stored auth key counts as logged in, so the header shows the stored name and username.
        UserPreferences.setPreference("authkey", "m1")
        UserPreferences.setPreference("namefield_key", "Sam Parker")
        UserPreferences.setPreference("username_key", "sam@example.test")
        val main = start(MainActivity::class.java)
        val header = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)

        assertEquals(View.VISIBLE, header.visibility)
        assertEquals(listOf("Sam Parker", "sam@example.test"), texts(header))
        assertFalse(menu(main).findItem(R.id.nav_register).isVisible)
        // Logged in, the register item hides and the member content item shows.
        assertTrue(menu(main).findItem(R.id.nav_member_content).isVisible)
        header.performClick()
        // Tapping the header opens the account screen.
        assertEquals(AccountActivity::class.java.name, nextStarted(main)!!.component!!.className)
    }

    @Test
    fun homeShowsTheFirstWelcomeAndItsButtonsOpenTheirScreens() {
        val main = start(MainActivity::class.java)
        val home = home(main)

        assertTrue(server.requests().contains("GET /apps/1/welcome_screens"))
        // The first welcome screen's texts come first, then the two button labels and the action
        // bar text.
        assertEquals(listOf("Welcome", "What's new", "New videos every week.", "Track", "Topics", "Learn more"), texts(home))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.video_view).visibility)
        // The sample welcome has a video, so the image block stays hidden.
        assertEquals(View.GONE, home.findViewById<View>(R.id.image_viewLL).visibility)

        home.findViewById<View>(R.id.video_view).performClick()
        nextStarted(main)!!.let {
            assertEquals(VideoPlayerActivity::class.java.name, it.component!!.className)
            // The video opens in the player with the welcome's video URL as its data.
            assertEquals("http://127.0.0.1/media/welcome.mp4", it.dataString)
        }
        home.findViewById<View>(R.id.callActionBar).performClick()
        nextStarted(main)!!.let {
            assertEquals(BrowserActivity::class.java.name, it.component!!.className)
            assertEquals("http://127.0.0.1/welcome", it.dataString)
        }
        home.findViewById<View>(R.id.left_btn).performClick()
        // The left button opens tracking and the right one the topic directory.
        assertEquals(TrackNowActivity::class.java.name, nextStarted(main)!!.component!!.className)
        home.findViewById<View>(R.id.right_btn).performClick()
        assertEquals(TopicDirectoryActivity::class.java.name, nextStarted(main)!!.component!!.className)
    }

    @Test
    fun welcomeWithoutVideoShowsItsImageAndABarWithoutTextOpensNothing() {
        serve { _, root ->
            val first = root.getAsJsonArray("welcome_screens")[0].asJsonObject
            // An empty video URL counts as none, so the image shows instead. An empty bar text
            // leaves the bar with nothing to open.
            first.addProperty("video_url", "")
            first.addProperty("image_url", "http://127.0.0.1/media/welcome.png")
            first.addProperty("action_bar_text", "")
        }
        val main = start(MainActivity::class.java)
        val home = home(main)

        assertEquals(View.GONE, home.findViewById<View>(R.id.video_view).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.image_viewLL).visibility)
        home.findViewById<View>(R.id.callActionBar).performClick()
        assertNull(nextStarted(main))
    }

    @Test
    fun emptyMissingOrFailedWelcomeShowsItsDialogAndOkClosesTheApp() {
        // The same dialog follows both an empty welcome list and a 404 response.
        val noWelcome = listOf("Not Available", "The app content could not be loaded.", "Ok")
        serve { _, root -> root.add("welcome_screens", JsonArray()) }
        start(MainActivity::class.java)
        assertEquals(noWelcome, dialogTexts())

        val missing = failingServer(404)
        start(MainActivity::class.java)
        // The failing server is stopped only after the activity has made its request.
        missing.stop(0)
        assertEquals(noWelcome, dialogTexts())

        // Nothing listens on port 1, so the request fails to connect instead of getting an HTTP
        // status, and the generic error dialog appears.
        System.setProperty("app.server", "http://127.0.0.1:1")
        val main = start(MainActivity::class.java)
        assertEquals(listOf("Error", "The content could not be loaded.", "Ok"), dialogTexts())
        clickDialog("Ok")
        // Ok on the error dialog finishes the activity and dismisses the dialog.
        assertTrue(main.isFinishing)
        assertNull(shownDialog())
    }
}
