/*
 * Covers the video and article screens: the featured items on MainActivity's tabs, the
 * VideosActivity and ArticlesActivity lists with their detail fragments, the video player's web
 * view and the article audio player. Helpers select a tab and return the one fragment view that is
 * resumed and shown, click list rows by adapter position, and read the detail fragment in the
 * fragment container. Tests check the requests each screen makes to the test server, what is shown
 * and started, and the dialogs for empty, failed and restored cases. serveSample alters the sample
 * data before a screen loads it.
 */
package com.zalnolia.divorceddadvocate

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.zalnolia.divorceddadvocate.ui.activities.ArticlesActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideosActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J17 videos, J18 playing one, J19 articles. */
@RunWith(RobolectricTestRunner::class)
class VideoArticleTest : ServerTest() {
    private val ctx get() = RuntimeEnvironment.getApplication()

    private fun tab(main: MainActivity, index: Int): View {
        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!.select()
        settle()
        // After the tab switch, single needs exactly one fragment that is both resumed and shown;
        // it fails the test if none or several match.
        return main.supportFragmentManager.fragments.single { it.isResumed && it.view?.isShown == true }.requireView()
    }

    private fun rows(activity: AppCompatActivity) = activity.findViewById<RecyclerView>(R.id.recycler_view)

    private fun clickRow(activity: AppCompatActivity, position: Int) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // rows already on screen can be clicked this way.
        rows(activity).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
    }

    /**
     * The detail fragment takes the list's place in fragment_container, so this returns whichever
     * fragment is there now.
     */
    private fun detail(activity: AppCompatActivity): View =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()

    /**
     * Reads the texts of the latest dialog Robolectric recorded, from that dialog window's decor
     * view.
     */
    private fun dialogTexts() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun videosTabShowsTheFeaturedVideoAndPlaysIt() {
        val main = start(MainActivity::class.java)
        // Tab 1 holds the featured video, fetched with featured=true.
        val page = tab(main, 1)
        assertTrue(server.requests().contains("GET /apps/1/content/videos?featured=true"))
        assertEquals(listOf("Starting over", "First steps after separation.", "Read more"), texts(page))

        // The bar opens the video's link in BrowserActivity, while tapping the video opens
        // VideoPlayerActivity.
        page.findViewById<View>(R.id.callActionBar).performClick()
        val link = nextStarted(main)!!
        assertEquals(BrowserActivity::class.java.name, link.component!!.className)
        assertEquals("http://127.0.0.1/v1", link.data.toString())

        page.findViewById<View>(R.id.video_view).performClick()
        val play = nextStarted(main)!!
        assertEquals(VideoPlayerActivity::class.java.name, play.component!!.className)
        val player = start(VideoPlayerActivity::class.java, play)
        val web = player.findViewById<WebView>(R.id.web_view)
        // The player loads the media URL into a web view and has no native player.
        assertEquals("http://127.0.0.1/media/v1.mp4", shadowOf(web).lastLoadedUrl)
        // The loaded page's title shows in the player's action bar.
        shadowOf(web).webChromeClient!!.onReceivedTitle(web, "v1.mp4")
        assertEquals("v1.mp4", player.supportActionBar!!.subtitle)
    }

    @Test
    fun videoListOpensTheChosenVideoAndGoesBack() {
        val list = start(VideosActivity::class.java, Intent(ctx, VideosActivity::class.java))
        assertEquals("Videos", list.supportActionBar!!.title)
        // The sample data has three videos, and row 1 opens the second one.
        assertEquals(3, rows(list).adapter!!.itemCount)
        clickRow(list, 1)
        assertEquals("Video", list.supportActionBar!!.title)
        assertEquals(listOf("Co-parenting basics", "Working with the other parent."), texts(detail(list)))
        // Handed its video by the list, the detail screen fetches nothing of its own.
        assertEquals(listOf("GET /apps/1/content/videos"), server.requests().filter { "videos" in it })

        list.onBackPressed()
        settle()
        // Back removes the detail, and the list with its three rows is still there.
        assertEquals(3, rows(list).adapter!!.itemCount)
    }

    @Test
    fun articlesTabAndListShowTheArticleWithItsAudioWhenGiven() {
        val main = start(MainActivity::class.java)
        // Tab 2 holds the featured article; its audio is loaded into the player but not set to
        // play.
        val page = tab(main, 2)
        assertTrue(server.requests().contains("GET /apps/1/content/articles?featured=true"))
        assertTrue(texts(page).containsAll(listOf("Your rights as a father", "Staff", "An overview of custody terms.", "More")))
        val audio = page.findViewById<PlayerView>(R.id.audio_view)
        assertEquals(View.VISIBLE, audio.visibility)
        assertEquals("http://127.0.0.1/media/a1.mp3", audio.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(false, audio.player!!.playWhenReady)

        val list = start(ArticlesActivity::class.java, Intent(ctx, ArticlesActivity::class.java))
        assertEquals(3, rows(list).adapter!!.itemCount)
        clickRow(list, 1)
        assertEquals("Article", list.supportActionBar!!.title)
        val second = detail(list)
        assertTrue(texts(second).containsAll(listOf("Keeping records", "Why a diary helps.")))
        // The second article has no audio, so its player view is gone.
        assertEquals(View.GONE, second.findViewById<View>(R.id.audio_view).visibility)
    }

    @Test
    fun articleDetailRebuildsItsPlayerWithItsViewAndComesBackAfterTheProcessEnded() {
        val intent = Intent(ctx, ArticlesActivity::class.java)
        val controller = Robolectric.buildActivity(ArticlesActivity::class.java, intent).setup()
        settle()
        clickRow(controller.get(), 0)
        val fragment = controller.get().supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        val first = fragment.requireView().findViewById<PlayerView>(R.id.audio_view).player!!
        // recreateView rebuilds only the fragment's view. The old player must then be released,
        // and the new view's player given the same media.
        recreateView(fragment)
        assertTrue(released(first))
        assertEquals("http://127.0.0.1/media/a1.mp3", media(detail(controller.get()).findViewById(R.id.audio_view)))

        // Restored in a new process, the detail has no article from the list: no loader stays up
        // and the bar opens nothing.
        val state = Bundle()
        // The bundle saved before destroy is all the new activity gets, the same way Android
        // restores an activity after its process ended.
        controller.pause().stop().saveInstanceState(state).destroy()
        val restored = Robolectric.buildActivity(ArticlesActivity::class.java, intent).setup(state).get()
        settle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        detail(restored).findViewById<View>(R.id.callActionBar).performClick()
        assertNull(nextStarted(restored))
    }

    @Test
    fun topicAndMemberListsAskTheirOwnEndpoints() {
        // serveSample edits the sample data before it is served: every video gets topic t1, and
        // every article is marked as member content.
        serveSample { data ->
            data.getAsJsonArray("videos").forEach { it.asJsonObject.add("topic_ids", JsonArray().apply { add("t1") }) }
            data.getAsJsonArray("articles").forEach { it.asJsonObject.addProperty("member_content", true) }
        }
        // TopicAdapter opens a topic's list with its id, name and list type 2.
        val topic = start(VideosActivity::class.java, Intent(ctx, VideosActivity::class.java)
            .putExtra("intent_options", hashMapOf("topic_id" to "t1"))
            .putExtra("intent_title", "Custody").putExtra("intent_list_type", 2))
        // List type 2 with a title gives the bar the form "Videos: title" and sends the fetch to
        // the topic's endpoint.
        assertEquals("Videos: Custody", topic.supportActionBar!!.title)
        assertTrue(server.requests().contains("GET /topics/t1/videos"))
        // Takes the first text of each of the three rows, in the order the server returned them.
        assertEquals(listOf("Starting over", "Co-parenting basics", "Members: court day"),
            (0 until 3).map { texts(rows(topic).findViewHolderForAdapterPosition(it)!!.itemView)[0] })

        // MemberContentFragment opens member lists with list type 1 and its filter.
        val member = start(ArticlesActivity::class.java, Intent(ctx, ArticlesActivity::class.java)
            .putExtra("intent_options", hashMapOf("member_content" to "true")).putExtra("intent_list_type", 1))
        // List type 1 with no title gets "Member Articles" and passes member_content as a query
        // parameter.
        assertEquals("Member Articles", member.supportActionBar!!.title)
        assertTrue(server.requests().contains("GET /apps/1/content/articles?member_content=true"))
        assertEquals(3, rows(member).adapter!!.itemCount)
    }

    @Test
    fun emptyOrFailedAnswersShowTheirMessages() {
        // An empty videos array makes the featured tab show its no-video dialog.
        serveSample { data -> data.add("videos", JsonArray()) }
        val main = start(MainActivity::class.java)
        val page = tab(main, 1)
        assertEquals(listOf("No Content", "There is no video.", "Ok"), dialogTexts())
        // With no video loaded, the video area and the bar open nothing.
        page.findViewById<View>(R.id.video_view).performClick()
        page.findViewById<View>(R.id.callActionBar).performClick()
        assertNull(nextStarted(main))
        // The dialog's left button returns the main screen to tab 0.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.left_btn).performClick()
        settle()
        assertEquals(0, main.findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition)

        // The list screen has its own message for the same empty answer.
        start(VideosActivity::class.java, Intent(ctx, VideosActivity::class.java))
        assertEquals(listOf("No Content", "There are no videos.", "Ok"), dialogTexts())

        // With the server stopped the article fetch fails, and the error dialog's left button then
        // closes ArticlesActivity.
        server.stop()
        val articles = start(ArticlesActivity::class.java, Intent(ctx, ArticlesActivity::class.java))
        assertEquals(listOf("Unexpected Error", "The content could not be loaded.", "Ok"), dialogTexts())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.left_btn).performClick()
        assertTrue(articles.isFinishing)
    }
}
