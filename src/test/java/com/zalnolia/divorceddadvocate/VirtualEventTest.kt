/*
 * Drives the virtual events screens under Robolectric against an in-memory content server,
 * checking the texts shown, the screens or browser links each button opens and the dialogs raised.
 * Most tests start an activity, wait in shown until its list has rows, tap a row and read the
 * detail texts. logInWithWorkshopTag edits the sample data and restarts the server so the
 * signed-in member is enrolled by tag. restart replaces the shared server and repoints the
 * app.server property, so it has to run before the activity under test starts.
 */
package com.zalnolia.divorceddadvocate

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.ProfilesActivity
import com.zalnolia.divorceddadvocate.ui.activities.ResourcesActivity
import com.zalnolia.divorceddadvocate.ui.activities.VirtualEventsActivity
import contentserver.ContentServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VirtualEventTest : ServerTest() {

    /** Texts of the screen on show, once its list (if any) has rows. */
    private fun shown(activity: Activity): List<String> {
        // The wait ends when there is no list, when the list is not visible, or when it has at
        // least one child, so screens without a list or with a hidden one do not stall.
        settleUntil { activity.findViewById<RecyclerView>(R.id.recycler_view)?.let { it.visibility != View.VISIBLE || it.childCount > 0 } ?: true }
        return texts(activity.findViewById(R.id.fragment_container))
    }

    /** Taps row index of the list on screen and lets the next screen come up. */
    private fun tapRow(activity: Activity, index: Int) {
        shown(activity)
        // getChildAt counts laid-out children only, so the index refers to a row currently on
        // screen.
        activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(index).performClick()
        settle()
    }

    /** Sam holds the Spring workshop tag, which both virtual events carry. */
    private fun logInWithWorkshopTag() {
        // The path is relative to the test's working directory.
        val data = JsonParser.parseString(File("../stubs/data/sample.json").readText()).asJsonObject
        // Member 0 gains tag g2, and virtual event 1 is then given tag_ids ["g2"]; the server
        // marks an event is_enrolled when any of its tag_ids is among the member's tag ids, so
        // event 1 reads as enrolled.
        data.getAsJsonArray("members")[0].asJsonObject.getAsJsonArray("tags")
            .add(JsonParser.parseString("""{"id": "g2", "name": "Spring workshop", "code": "SpringWorkshop", "category": "VirtualEvent"}"""))
        data.getAsJsonArray("virtual_events")[1].asJsonObject.add("tag_ids", JsonParser.parseString("[\"g2\"]"))
        // The server must restart before logging in, because access tokens live only in the server
        // that issued them.
        restart(data.toString())
        logIn("sam@example.test", "Passw0rd!")
    }

    private fun restart(json: String) {
        server.stop()
        // Port 0 takes a free port, and url() ends in "/", which is stripped before it is stored
        // as the base.
        server = ContentServer.start(0, json)
        System.setProperty("app.server", server.url().removeSuffix("/"))
    }

    @Test
    fun enrolledMemberOpensResourcesSpeakersAndDetailsOfAStartedEvent() {
        logInWithWorkshopTag()
        val events = start(VirtualEventsActivity::class.java)
        assertEquals(listOf("Spring workshop", "Two evenings online.", "Enrolled",
            "Autumn workshop", "Later this year.", "Enrolled"), shown(events))

        tapRow(events, 0)
        assertEquals(listOf("Spring workshop", "You're in", "See you there.", "Speakers", "Details",
            "Open Event Resources"), shown(events))
        events.findViewById<View>(R.id.callActionBar).performClick()
        val resources = start(ResourcesActivity::class.java, nextStarted(events))
        assertEquals(listOf("Legal aid finder", "Find help near you.", "Parenting plan template", "A starting point."),
            shown(resources))

        events.findViewById<View>(R.id.speakerBtn).performClick()
        val speakers = start(ProfilesActivity::class.java, nextStarted(events))
        assertEquals(listOf("Alex Morgan", "Runs the group.", "Jordan Lee", "Family law for 15 years."), shown(speakers))

        events.findViewById<View>(R.id.detailsBtn).performClick()
        settle()
        assertEquals(listOf("Evening 1", "Basics", "Evening 2", "Plans"), shown(events))
        assertEquals("Event Details", events.supportActionBar!!.title)
    }

    @Test
    fun enrolledEventBeforeItsStartShowsTheStartDateAndKeepsTheBarShut() {
        logInWithWorkshopTag()
        val events = start(VirtualEventsActivity::class.java)
        tapRow(events, 1)
        // Event 1 is dated in a future year, so the action bar shows its opening time and is
        // disabled.
        assertEquals("Opens on October 1, 2099 6:00 PM",
            texts(events.findViewById(R.id.callActionBar)).single())
        assertFalse(events.findViewById<View>(R.id.callActionBar).isEnabled)
    }

    @Test
    fun visitorSeesTheSalesContentAndTheRegisterLink() {
        val events = start(VirtualEventsActivity::class.java)
        assertEquals(listOf("Spring workshop", "Two evenings online.", "Not enrolled",
            "Autumn workshop", "Later this year.", "Not enrolled"), shown(events))
        tapRow(events, 0)
        assertEquals(listOf("Spring workshop", "Join the workshop", "Register now.", "Speakers", "Details", "Register"),
            shown(events))
        events.findViewById<View>(R.id.callActionBar).performClick()
        val browser = nextStarted(events)!!
        assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
        // The register link opens the in-app browser with the event's URL as the intent data.
        assertEquals("http://127.0.0.1/register/ve1", browser.dataString)

        // The autumn event has no register link, speakers or details: its buttons only tell so.
        events.onBackPressed()
        settle()
        tapRow(events, 1)
        events.findViewById<View>(R.id.callActionBar).performClick()
        // A null here means tapping the bar started no activity.
        assertNull(nextStarted(events))
        events.findViewById<View>(R.id.speakerBtn).performClick()
        assertEquals("Event Speakers have not been setup yet...", ShadowToast.getTextOfLatestToast())
        events.findViewById<View>(R.id.detailsBtn).performClick()
        assertEquals("Event Details have not been setup yet...", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted(events))
    }

    @Test
    fun emptyListShowsNoContentAndFailedListTheErrorDialog() {
        // The server answers 404 for any app id missing from "apps", so this minimal data keeps
        // one app and an empty list of virtual events.
        restart("""{"apps": {"1": {"id": "1"}}, "virtual_events": []}""")
        start(VirtualEventsActivity::class.java)
        assertEquals(listOf("No Content", "There are no virtual events.", "Ok"), dialogTexts())

        val failing = failingServer(500)
        try {
            start(VirtualEventsActivity::class.java)
            assertEquals(listOf("Error", "The content could not be loaded.", "Ok"), dialogTexts())
        } finally {
            // The failing server is stopped in finally so that a failed assertion still leaves no
            // server running.
            failing.stop(0)
        }
    }
}
