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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class EventTest : ServerTest() {

    /** The list of the events tab at position page. */
    private fun page(activity: FragmentActivity, page: Int): View =
        activity.supportFragmentManager.findFragmentByTag("f$page")!!.requireView()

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

        val detail = start(EventActivity::class.java, opened)
        assertEquals(listOf("Online group call", "JAN 20", "7:00 PM at Online", "Monthly call.", "Join"),
            texts(detail.findViewById(R.id.fragment_container)))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.image_view).visibility)
        detail.findViewById<View>(R.id.callActionBar).performClick()
        val browser = nextStarted(detail)!!
        assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
        assertEquals("http://127.0.0.1/call", browser.dataString)
    }
}
