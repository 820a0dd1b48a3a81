/*
 * Exercises the topics and directories screens: the two-tab Topics and Resources screen, the
 * directories list, search filtering, pull-to-refresh, and the rows a topic expands into. Each
 * test first edits the sample data through serveSample, then opens a screen with an intent built
 * as its callers build one. Rows are read by scrolling each adapter position into view and joining
 * its visible texts with spaces. A row is tapped by matching its text. The screen it opened is
 * read back from the next started intent's component and extras, and server.requests() shows which
 * queries the screens sent.
 */
package com.zalnolia.divorceddadvocate

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zalnolia.divorceddadvocate.data.Article
import com.zalnolia.divorceddadvocate.data.Video
import com.zalnolia.divorceddadvocate.ui.activities.ArticleActivity
import com.zalnolia.divorceddadvocate.ui.activities.ArticlesActivity
import com.zalnolia.divorceddadvocate.ui.activities.AudiosActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.DirectoriesActivity
import com.zalnolia.divorceddadvocate.ui.activities.GalleriesActivity
import com.zalnolia.divorceddadvocate.ui.activities.JournalsActivity
import com.zalnolia.divorceddadvocate.ui.activities.LessonActivity
import com.zalnolia.divorceddadvocate.ui.activities.LessonsActivity
import com.zalnolia.divorceddadvocate.ui.activities.ProductsActivity
import com.zalnolia.divorceddadvocate.ui.activities.ProfileActivity
import com.zalnolia.divorceddadvocate.ui.activities.QuestionsActivity
import com.zalnolia.divorceddadvocate.ui.activities.ResourcesActivity
import com.zalnolia.divorceddadvocate.ui.activities.TopicDirectoryActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideosActivity
import contentserver.ContentServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.net.URI
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class TopicDirectoryTest : ServerTest() {

    /**
     * Builds an explicit intent for type, lets extras add to it, then starts and settles.
     */
    private fun <A : Activity> open(type: Class<A>, extras: Intent.() -> Unit = {}) =
        start(type, Intent(RuntimeEnvironment.getApplication(), type).apply(extras))

    private fun title(activity: Activity) = (activity as AppCompatActivity).supportActionBar!!.title.toString()

    /** The list of the tab at position page. */
    private fun page(activity: Activity, page: Int): RecyclerView =
        (activity as FragmentActivity).supportFragmentManager.findFragmentByTag("f$page")!!.requireView()
            .findViewById(R.id.recycler_view)

    /**
     * Scrolls and settles for two rounds so the row is laid out. Rows off screen have no view
     * holder, and the !! then fails.
     */
    private fun rowView(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        settle(2)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Each row's texts, joined. */
    private fun rows(list: RecyclerView) =
        (0 until list.adapter!!.itemCount).map { texts(rowView(list, it)).joinToString(" ") }

    /** Taps the row showing text, then settles. */
    private fun tap(list: RecyclerView, text: String) {
        // rows visits every adapter position, so the whole list is scrolled once per tap. A text
        // no row shows gives index -1, and the lookup fails.
        rowView(list, rows(list).indexOf(text)).performClick()
        settle()
    }

    private fun search(activity: Activity, query: String, submit: Boolean = false) {
        // The search view is the action view of the toolbar's search item. setQuery also calls the
        // text-change listener, so the list filters even when submit is false.
        val item = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_item_search)
        (item.actionView as SearchView).setQuery(query, submit)
        settle()
    }

    /** The list screen a topic's row opened, as [activity, topic_id, title, list type]. */
    private fun listOpened(activity: Activity): List<Any?> {
        // intent_options is a serialized map that holds topic_id. A missing intent_list_type reads
        // as -1.
        val intent = nextStarted(activity)!!
        val options = intent.getSerializableExtra("intent_options") as Map<*, *>
        return listOf(intent.component!!.className, options["topic_id"], intent.getStringExtra("intent_title"),
            intent.getIntExtra("intent_list_type", -1))
    }

    /**
     * Every built topic has Profile as its only sub topic. directory is left out when it is null.
     */
    private fun topic(id: String, name: String, listing: Boolean, directory: String? = null) = JsonObject().apply {
        addProperty("id", id)
        addProperty("name", name)
        addProperty("listing", listing)
        directory?.let { addProperty("directory", it) }
        add("sub_topics", JsonArray().apply { add("Profile") })
    }

    @Test
    fun topicsAndResourcesTabsExpandTopicsAndOpenTheirLists() {
        // Adds a listing topic in the Resources directory, so the Resources tab has two rows.
        serveSample { it.getAsJsonArray("topics").add(topic("t5", "Legal clinics", true, "Resources")) }
        // as the drawer's Topics item starts it
        val activity = open(TopicDirectoryActivity::class.java) { putExtra("intent_tab", 0) }
        assertEquals("Topics and Resources", title(activity))
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Topics", "Resources"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The page is found by fragment tag f plus its position, then its recycler view. It fails
        // if that page was never created.
        val topics = page(activity, 0)
        assertEquals(listOf("Custody", "Co-parenting"), rows(topics))

        // Tapping Custody inserts its sub-topic rows under it, and Co-parenting follows them.
        tap(topics, "Custody")
        assertEquals(listOf("Custody", "Videos", "Articles", "Podcast/Audio", "Journals", "Questions", "Galleries",
            "Lessons", "Resources", "Products", "Court forms", "Co-parenting"), rows(topics))
        tap(topics, "Galleries")
        // Galleries opens with topic t1, the topic name as title and list type 2.
        assertEquals(listOf(GalleriesActivity::class.java.name, "t1", "Custody", 2), listOpened(activity))

        tabs.getTabAt(1)!!.select()
        settle()
        val resources = page(activity, 1)
        assertEquals(listOf("Local help", "Legal clinics"), rows(resources))
        tap(resources, "Local help")
        // A listing topic expands only to its sub topics, here Profile and Resources, and the next
        // topic follows.
        assertEquals(listOf("Local help", "Profile", "Resources", "Legal clinics"), rows(resources))
        tap(resources, "Resources")
        assertEquals(listOf(ResourcesActivity::class.java.name, "t3", "Local help", 2), listOpened(activity))
        // Exactly two requests are logged: non-listing topics for the first tab and listing topics
        // of the Resources directory for the second. Expanding rows sent none.
        assertEquals(listOf("GET /apps/1/topics?listing=false", "GET /apps/1/topics?listing=true&directory=Resources"),
            server.requests())
    }

    @Test
    fun directoryListsItsTopicsAndSearchFiltersThem() {
        serveSample { it.getAsJsonArray("topics").add(topic("t5", "Legal clinics", true, "Resources")) }
        // as the drawer's Directories item starts it
        val activity = open(DirectoriesActivity::class.java)
        assertEquals("Directories", title(activity))
        val directories = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Each directory row has two texts, joined here by a space.
        assertEquals(listOf("Resources Help and services", "Lawyers Family law"), rows(directories))

        tap(directories, "Resources Help and services")
        // A tapped directory replaces the list in the same activity and retitles it, so the
        // recycler view is looked up again.
        assertEquals("Directory: Resources", title(activity))
        val topics = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("Local help", "Legal clinics"), rows(topics))
        assertEquals(listOf("GET /apps/1/directories", "GET /apps/1/topics?listing=true&directory=Resources"),
            server.requests())

        // Filters while typing, with no submit.
        search(activity, "clin")
        assertEquals(listOf("Legal clinics"), rows(activity.findViewById(R.id.recycler_view)))
    }

    @Test
    fun emptyTopicsShowTheirTextAndFailedOrEmptyDirectoriesTheirDialogs() {
        // Replaces the topics with an empty array.
        serveSample { it.add("topics", JsonArray()) }
        val activity = open(TopicDirectoryActivity::class.java) { putExtra("intent_tab", 0) }
        val empty = (activity as FragmentActivity).supportFragmentManager.findFragmentByTag("f0")!!.requireView()
        assertEquals(listOf("There are no topics."), texts(empty))

        val directory = open(DirectoriesActivity::class.java)
        // With no topics, opening a directory gives the No Content dialog for directories, and
        // after OK the screen stays on Directories.
        tap(directory.findViewById(R.id.recycler_view), "Lawyers Family law")
        assertEquals(listOf("No Content", "There are no directories.", "OK"), dialogTexts())
        clickDialog("OK")
        assertEquals("Directories", title(directory))

        // Replacing apps with an empty object makes the directories load fail, which shows the
        // error dialog.
        serveSample { it.add("apps", JsonObject()) }
        open(DirectoriesActivity::class.java)
        assertEquals(listOf("Error", "The content could not be loaded.", "Ok"), dialogTexts())
    }

    @Test
    fun emptyResourcesTabListsTopicsAgainWhenAPullToRefreshBringsThem() {
        serveSample { it.add("topics", JsonArray()) }
        val activity = open(TopicDirectoryActivity::class.java) { putExtra("intent_tab", 1) }
        val resources = (activity as FragmentActivity).supportFragmentManager.findFragmentByTag("f1")!!.requireView()
        // With no topics the Resources tab shows only its empty text.
        assertEquals(listOf("There are no directories."), texts(resources))

        // the server has topics again, on the same address
        val port = URI(server.url()).port
        server.stop()
        server = ContentServer.start(port, Paths.get("../stubs/data/sample.json"))
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // on it starts the reload as a pull would, without a touch gesture.
        val swipe = resources.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()
        // Only Local help returns, matching the sample's one listing topic in Resources.
        assertEquals(listOf("Local help"), texts(resources))
    }

    @Test
    fun topicRowsComeInTheirOrderAndEachKindOpensItsScreen() {
        serveSample { data ->
            val lesson = data.getAsJsonArray("lessons")[0].deepCopy()
            // t5 is not a listing topic, so it joins the Topics tab. It carries a video, an
            // article, the sample's first lesson, a padded Audios sub topic, and two URL sub
            // topics: one with a blank name and one whose url is not a link.
            data.getAsJsonArray("topics").add(topic("t5", "Visits", false).apply {
                addProperty("custom_video_text", "See the talk")
                add("video", JsonObject().apply { addProperty("id", "tv"); addProperty("title", "Visit talk") })
                add("article", JsonObject().apply { addProperty("id", "ta"); addProperty("title", "Visit guide") })
                add("lesson", lesson)
                getAsJsonArray("sub_topics").add(" Audios ")
                add("url_subtopics", JsonArray().apply {
                    add(JsonObject().apply { addProperty("name", " "); addProperty("url", "http://127.0.0.1/visits") })
                    add(JsonObject().apply { addProperty("name", "Old link"); addProperty("url", "not a link") })
                })
            })
        }
        val activity = open(TopicDirectoryActivity::class.java) { putExtra("intent_tab", 0) }
        val topics = page(activity, 0)
        tap(topics, "Visits")
        // video, article, lesson, named rows without Profile (no listing), then links
        assertEquals(listOf("Custody", "Co-parenting", "Visits", "See the talk", "Read Article", "Do Lesson", "Audios",
            "Click Here 1", "Old link"), rows(topics))

        // The video and article rows start their screens with the item built from the topic JSON.
        tap(topics, "See the talk")
        val video = nextStarted(activity)!!
        assertEquals(VideoActivity::class.java.name, video.component!!.className)
        assertEquals("Visit talk", video.getParcelableExtra<Video>("intent_video")!!.title)
        tap(topics, "Read Article")
        val article = nextStarted(activity)!!
        assertEquals(ArticleActivity::class.java.name, article.component!!.className)
        assertEquals("Visit guide", article.getParcelableExtra<Article>("intent_article")!!.title)
        // The link with a blank name is shown as Click Here with a number.
        tap(topics, "Click Here 1")
        val link = nextStarted(activity)!!
        assertEquals(BrowserActivity::class.java.name, link.component!!.className)
        assertEquals("http://127.0.0.1/visits", link.dataString)
        // A url that is not a link starts nothing and only shows a toast.
        tap(topics, "Old link")
        assertNull(nextStarted(activity))
        assertEquals("This link is not setup...", ShadowToast.getTextOfLatestToast())
        // The padded Audios name is shown trimmed and opens the audio list for t5.
        tap(topics, "Audios")
        assertEquals(listOf(AudiosActivity::class.java.name, "t5", "Visits", 2), listOpened(activity))

        // the lesson opens on its sections, with no request
        tap(topics, "Do Lesson")
        // Starts LessonActivity from the intent the row produced, so the sections come from what
        // that intent carries.
        val lesson = start(LessonActivity::class.java, nextStarted(activity)!!)
        assertEquals("Lesson", title(lesson))
        assertEquals(listOf("Talking to your children", "Start", "Why it matters", "Children need clear words."),
            texts(lesson.findViewById(R.id.fragment_container)).take(4))
        assertEquals(listOf("GET /apps/1/topics?listing=false"), server.requests())

        // tapped again, a topic folds its rows away
        tap(topics, "Visits")
        // Custody expands while Visits stays folded, now last in the list.
        tap(topics, "Custody")
        val named = mapOf("Videos" to VideosActivity::class.java, "Articles" to ArticlesActivity::class.java,
            "Podcast/Audio" to AudiosActivity::class.java, "Journals" to JournalsActivity::class.java,
            "Questions" to QuestionsActivity::class.java, "Galleries" to GalleriesActivity::class.java,
            "Lessons" to LessonsActivity::class.java, "Resources" to ResourcesActivity::class.java,
            "Products" to ProductsActivity::class.java)
        // Court forms sits between the named rows and Co-parenting but opens nothing checked here.
        assertEquals(listOf("Custody") + named.keys + listOf("Court forms", "Co-parenting", "Visits"), rows(topics))
        // Each named row opens its own screen with topic t1, title Custody and list type 2.
        // listOpened consumes one started intent per tap.
        named.forEach { (name, screen) ->
            tap(topics, name)
            assertEquals(listOf(screen.name, "t1", "Custody", 2), listOpened(activity))
        }
    }

    @Test
    fun resourcesTabShowsProfileRowsAndSearchIgnoresCase() {
        serveSample { it.getAsJsonArray("topics").add(topic("t5", "Legal clinics", true, "Resources")) }
        // as the home screen's Resources button and the "resource" notification start it
        val activity = open(TopicDirectoryActivity::class.java) { putExtra("intent_tab", 1) }
        // intent_tab 1 selects the Resources tab at start.
        assertEquals(1, activity.findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition)
        val resources = page(activity, 1)
        tap(resources, "Legal clinics")
        // The listing topic's only sub topic, Profile, appears under it.
        assertEquals(listOf("Local help", "Legal clinics", "Profile"), rows(resources))
        tap(resources, "Profile")
        assertEquals(listOf(ProfileActivity::class.java.name, "t5", "Legal clinics", 2), listOpened(activity))

        // The upper-case query still matches Local help.
        search(activity, "LOCAL")
        assertEquals(listOf("Local help"), rows(page(activity, 1)))
        // Submitting an empty query restores both rows. The page's list is looked up anew after
        // each search.
        search(activity, "", submit = true)
        assertEquals(listOf("Local help", "Legal clinics"), rows(page(activity, 1)))
    }
}
