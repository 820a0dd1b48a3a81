/*
 * Drives the member-content screen under Robolectric against the test server and checks which
 * screen, and which options map, each button starts for the tag the spinner shows. A @Before step
 * serves the sample with two extra tags on the first member and tag g1 on the second video. It
 * then stores the login keys and the member's tags in UserPreferences, so each test starts logged
 * in. The helpers pick a spinner row, click a button and read the options back from the started
 * intent. The tests compare those options with either the member_content flag or a single tag_id.
 */
package com.zalnolia.divorceddadvocate

import android.content.Intent
import android.view.View
import android.widget.Spinner
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalnolia.divorceddadvocate.data.MemberTag
import com.zalnolia.divorceddadvocate.ui.activities.ArticlesActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.ui.activities.MemberContentActivity
import com.zalnolia.divorceddadvocate.ui.activities.MessagesActivity
import com.zalnolia.divorceddadvocate.ui.activities.TipsActivity
import com.zalnolia.divorceddadvocate.ui.activities.TrackMyListActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideosActivity
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J13 member content. */
@RunWith(RobolectricTestRunner::class)
class MemberContentTest : ServerTest() {

    /**
     * Sam holds the sample's content tag, a second content tag and an event tag; the second video
     * also carries the library tag. Stored as the login stores the member.
     */
    @Before
    fun memberWithThreeTags() = serveMember {}

    /**
     * Lets a test change the served data first through edit; the tag additions run after edit, so
     * they are applied on top of whatever edit changed.
     */
    private fun serveMember(edit: (JsonObject) -> Unit) {
        serveSample { data ->
            edit(data)
            // Both new tags are appended to the first member's tags array in the served data.
            val tags = data.getAsJsonArray("members")[0].asJsonObject.getAsJsonArray("tags")
            tags.add(tag("g4", "Budget circle", "Content"))
            // A VirtualEvent tag; the spinner asserted later lists only two tags besides All, so
            // this category does not show there.
            tags.add(tag("g2", "Spring workshop", "VirtualEvent"))
            // Gives tag g1 video content; g4 gets none, which the first test relies on for its
            // empty-list dialog.
            data.getAsJsonArray("videos")[1].asJsonObject.add("tag_ids", JsonParser.parseString("[\"g1\"]"))
        }
        // Stores the keys a login stores, so the member screens treat the user as logged in.
        UserPreferences.setPreference("authkey", "m1")
        UserPreferences.setPreference("namefield_key", "Sam Parker")
        UserPreferences.setPreference("username_key", "sam@example.test")
        // Reads the tags back from the server's records after all edits, so the stored MemberTag
        // list matches what the server serves, in the same order.
        UserPreferences.replaceMemberTags(server.records("members")[0].asJsonObject.getAsJsonArray("tags").map {
            val t = it.asJsonObject
            MemberTag(t["id"].asString, t["name"].asString, t["code"].asString, t["category"].asString)
        })
    }

    /**
     * The code is the name with its spaces removed; for example, Budget circle gives Budgetcircle.
     */
    private fun tag(id: String, name: String, category: String) = JsonObject().apply {
        addProperty("id", id)
        addProperty("name", name)
        addProperty("code", name.replace(" ", ""))
        addProperty("category", category)
    }

    /**
     * Converts each adapter row with toString, so the rows compare as plain strings.
     */
    private fun spinnerItems(spinner: Spinner) = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }

    /** Selects the spinner's item and clicks the button; returns the started intent. */
    private fun pick(content: MemberContentActivity, item: Int, button: Int): Intent {
        content.findViewById<Spinner>(R.id.tagSP).setSelection(item)
        settle()
        click(content, button)
        // The !! fails the test at once when the click starts no screen.
        return nextStarted(content)!!
    }

    /**
     * A missing extra reads as null instead of failing the cast.
     */
    @Suppress("UNCHECKED_CAST")
    private fun options(intent: Intent) = intent.getSerializableExtra("intent_options") as Map<String, String>?

    /** The member screen as it opens once the app setup is stored. */
    private fun openContent(): MemberContentActivity {
        // Fetches the setup and settles before the screen is created, so the screen is built with
        // the setup already stored; the last test changes that setup and opens the screen again.
        UtilMethods.fetchAppSetup()
        settle()
        return start(MemberContentActivity::class.java)
    }

    @Test
    fun memberPicksATagAndOpensItsLists() {
        // Reaches the screen the way a member does, through the drawer item, which must be visible
        // for the logged-in member.
        val main = startInProcess(MainActivity::class.java).get()
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        assertTrue(menu.findItem(R.id.nav_member_content).isVisible)
        menu.performIdentifierAction(R.id.nav_member_content, 0)
        // The intent that the drawer started is replayed to launch the member screen in process.
        val content = startInProcess(MemberContentActivity::class.java, nextStarted(main)).get()
        assertEquals(listOf("Member Content", "Your member content.", "All", "Videos", "Articles", "Journals",
            "Lessons", "Messages", "My Tracks", "Tips", "Help"), texts(content.window.decorView))
        val spinner = content.findViewById<Spinner>(R.id.tagSP)
        assertEquals(listOf("All", "Budget circle", "Member library"), spinnerItems(spinner))

        // "All": the lists get the member flag, messages no options.
        val articles = pick(content, 0, R.id.articles_btn)
        assertEquals(ArticlesActivity::class.java.name, articles.component!!.className)
        // Picking All gives list type 1 and the member_content flag; the messages button then gets
        // no options map.
        assertEquals(1, articles.getIntExtra("intent_list_type", 0))
        assertEquals(mapOf("member_content" to "true"), options(articles))
        assertNull(options(pick(content, 0, R.id.messages_btn)))

        // A tag: its content only, in the lists and the messages.
        val videos = pick(content, 2, R.id.videos_btn)
        // Row 2 is the g1 tag, so the options carry only its tag_id.
        assertEquals(mapOf("tag_id" to "g1"), options(videos))
        val list = startInProcess(VideosActivity::class.java, videos).get()
        assertEquals(listOf("Member Videos", "Co-parenting basics", "Working with the other parent.",
            "Members: court day", "Preparing for a hearing."), texts(list.window.decorView))
        // The tag id reaches the server as the tag_id query on the videos request.
        assertTrue(server.requests().contains("GET /apps/1/content/videos?tag_id=g1"))
        val messages = pick(content, 2, R.id.messages_btn)
        assertEquals(MessagesActivity::class.java.name, messages.component!!.className)
        assertEquals(mapOf("tag_id" to "g1"), options(messages))

        // My Tracks starts with no extras, even with a tag picked.
        val tracks = pick(content, 2, R.id.trackings_btn)
        assertEquals(TrackMyListActivity::class.java.name, tracks.component!!.className)
        assertNull(tracks.extras)

        // A tag with no videos: the list says so.
        startInProcess(VideosActivity::class.java, pick(content, 1, R.id.videos_btn))
        assertEquals(listOf("No Content", "There are no videos.", "Ok"), dialogTexts())
    }

    @Test
    fun comingBackShowsAllAgainAndItsOptions() {
        // A controller is used so the test can walk the activity through stop and restart.
        val controller = org.robolectric.Robolectric.buildActivity(MemberContentActivity::class.java).setup()
        settle()
        val content = controller.get()
        assertEquals(mapOf("tag_id" to "g4"), options(pick(content, 1, R.id.journals_btn)))
        // Going away and coming back resets the spinner to All, so lessons then sends the member
        // flag and not g4.
        controller.pause().stop().restart().start().resume()
        settle()
        val spinner = content.findViewById<Spinner>(R.id.tagSP)
        assertEquals("All", spinner.selectedItem)
        click(content, R.id.lessons_btn)
        assertEquals(mapOf("member_content" to "true"), options(nextStarted(content)!!))
    }

    @Test
    fun tipsShowOnlyWhenActivatedAndTheBarOpensTheHelpPage() {
        val content = openContent()
        click(content, R.id.tips_btn)
        val tips = nextStarted(content)!!
        assertEquals(TipsActivity::class.java.name, tips.component!!.className)
        assertEquals(mapOf("member_content" to "true"), options(tips))
        click(content, R.id.callActionBar)
        val help = nextStarted(content)!!
        assertEquals(BrowserActivity::class.java.name, help.component!!.className)
        assertEquals("http://127.0.0.1/help", help.dataString)

        // Serves the setup of app 1 with tips switched off; openContent fetches the setup again,
        // so the second screen sees the change.
        serveMember { it.getAsJsonObject("apps").getAsJsonObject("1").getAsJsonObject("setup").addProperty("tips", false) }
        val noTips = openContent()
        assertEquals(View.GONE, noTips.findViewById<View>(R.id.tips_btn).visibility)
        // With tips hidden, the row holding the tracks button contains only its own label.
        assertEquals(listOf("My Tracks"), texts(noTips.findViewById<View>(R.id.trackings_btn).parent as View))
    }
}
