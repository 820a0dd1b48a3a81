/*
 * Checks the events screens against the local content server: a tabbed list whose Online and In
 * Person tabs each fetch their own category, the detail screen an event opens, and the empty and
 * failed answers. The page helper waits until a tab's fragment shows any text, so assertions run
 * after that tab's answer has arrived. The restart helper swaps the served data mid-test, which
 * the second test uses so that each tab meets a different answer.
 */
package com.zalnolia.divorceddadvocate

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zalnolia.divorceddadvocate.data.Event
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.EventActivity
import com.zalnolia.divorceddadvocate.ui.activities.EventsActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import contentserver.ContentServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventTest : ServerTest() {

    /** The list of the events tab at position page, once its answer shows. */
    private fun page(activity: FragmentActivity, page: Int): View {
        // The fragment is looked up anew on each call, because it does not exist until the pager
        // creates it.
        val view = { activity.supportFragmentManager.findFragmentByTag("f$page")?.view }
        // Waiting ends once the page holds any text, rows or empty message alike.
        settleUntil { view()?.let { texts(it).isNotEmpty() } ?: false }
        return view()!!
    }

    private fun restart(json: String) {
        server.stop()
        server = ContentServer.start(0, json)
        System.setProperty("app.server", server.url().removeSuffix("/"))
    }

    @Test
    fun onlineAndInPersonTabsListTheirEventsAndOpenTheDetail() {
        val events = start(EventsActivity::class.java)
        val tabs = events.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Online", "In Person"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf("JAN", "20", "Online group call", "Monthly call.", "7:00 PM, Online",
            "FEB", "3", "Q and A webinar", "Ask a lawyer.", "6:00 PM, Online"), texts(page(events, 0)))

        // The In Person tab asks for category=Live, and each tab's request is logged once, in the
        // order the tabs were opened.
        tabs.getTabAt(1)!!.select()
        settle()
        assertEquals(listOf("MAR", "9", "Meet-up", "In person.", "10:00 AM, Town hall",
            "JUN", "15", "Picnic", "Bring the kids.", "12:00 PM, City park"), texts(page(events, 1)))
        assertEquals(listOf("GET /apps/1/events?category=Online", "GET /apps/1/events?category=Live"),
            server.requests().filter { it.contains("/events") })

        tabs.getTabAt(0)!!.select()
        settle()
        val list = page(events, 0).findViewById<RecyclerView>(R.id.recycler_view)
        list.getChildAt(0).performClick()
        val opened = nextStarted(events)!!
        assertEquals(EventActivity::class.java.name, opened.component!!.className)

        // The detail is started from the recorded Intent; it joins month and day into one line and
        // time and place with at.
        val detail = start(EventActivity::class.java, opened)
        assertEquals(listOf("Online group call", "JAN 20", "7:00 PM at Online", "Monthly call.", "Join"),
            texts(detail.findViewById(R.id.fragment_container)))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.image_view).visibility)
        // This event has a call URL, so the bar opens it in the browser.
        detail.findViewById<View>(R.id.callActionBar).performClick()
        val browser = nextStarted(detail)!!
        assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
        assertEquals("http://127.0.0.1/call", browser.dataString)
    }

    @Test
    fun emptyAnswerShowsNoEventsAndFailedAnswerShowsTheErrorDialog() {
        // With no events, tab 0 shows only the empty message and hides its list.
        restart("""{"apps": {"1": {"id": "1"}}, "events": []}""")
        val events = start(EventsActivity::class.java)
        assertEquals(listOf("There are no events."), texts(page(events, 0)))
        assertEquals(View.GONE, page(events, 0).findViewById<View>(R.id.recycler_view).visibility)

        // Once the app record is gone the next tab's request fails, and the new server logs only
        // that Live request.
        restart("""{"apps": {}}""")
        events.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        settle()
        assertEquals(listOf("Error", "The content could not be loaded.", "Ok"), dialogTexts())
        assertEquals(listOf("GET /apps/1/events?category=Live"), server.requests())
    }

    @Test
    fun pushedInPersonTabOpensOnItsList() {
        // The intent_tab extra selects the In Person tab at launch and loads its events.
        val events = start(EventsActivity::class.java, Intent().putExtra("intent_tab", 1))
        assertEquals(1, events.findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition)
        assertTrue(texts(page(events, 1)).containsAll(listOf("Meet-up", "Picnic")))
        assertTrue(server.requests().contains("GET /apps/1/events?category=Live"))
    }

    @Test
    fun detailShowsTheVideoInPlaceOfTheImageAndOpensOnlyALabelledBar() {
        val video = server.url() + "media/talk.mp4"
        // The date line APR 4 is made from the month and the number 4 passed here.
        val event = Event("e9", "Live talk", "On stage.", "Live", "APR", "8:00 PM", "Hall", 4, "2099-04-04",
            video, "", "", "http://127.0.0.1/talk")
        val detail = start(EventActivity::class.java, Intent().putExtra("intent_event", event))
        assertEquals(listOf("Live talk", "APR 4", "8:00 PM at Hall", "On stage."),
            texts(detail.findViewById(R.id.fragment_container)))
        // With a video the image view is hidden; no bar label is among the shown texts, and
        // tapping the bar starts nothing.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.image_view).visibility)
        detail.findViewById<View>(R.id.callActionBar).performClick()
        assertNull(nextStarted(detail))

        // The video view starts the player with the video URL as the Intent data.
        detail.findViewById<View>(R.id.video_view).performClick()
        val player = nextStarted(detail)!!
        assertEquals(VideoPlayerActivity::class.java.name, player.component!!.className)
        assertEquals(video, player.dataString)
    }
}
