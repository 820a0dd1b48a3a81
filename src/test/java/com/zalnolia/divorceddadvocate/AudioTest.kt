/*
 * Robolectric tests of the audio list and audio player screens, run against the ServerTest server.
 * Each test first edits the sample data with serveSample, then starts an activity with the extras
 * the app would send. It then checks the requests the server saw, the rows or texts shown, the
 * dialogs, and whether the activity closes. Tapping a row puts the detail fragment into
 * fragment_container of the same activity, and detail() reads that fragment's view back.
 */
package com.zalnolia.divorceddadvocate

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import com.zalnolia.divorceddadvocate.ui.activities.AudioActivity
import com.zalnolia.divorceddadvocate.ui.activities.AudiosActivity
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** J20 audio list and player. */
@RunWith(RobolectricTestRunner::class)
class AudioTest : ServerTest() {
    private val ctx get() = RuntimeEnvironment.getApplication()

    private fun detail(activity: AppCompatActivity): View =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()

    /**
     * Texts of the most recent dialog's window, compared against its title, message and button
     * labels.
     */
    private fun dialogTexts() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /**
     * Asks for the audios of topic t1 under the title Custody; the bar shows that title as
     * "Audios: Custody".
     */
    private fun topicAudios() = Intent(ctx, AudiosActivity::class.java)
        .putExtra("intent_options", hashMapOf("topic_id" to "t1"))
        .putExtra("intent_title", "Custody").putExtra("intent_list_type", 2)

    @Test
    fun topicAudioListPlaysTheChosenAudio() {
        // Adds topic t1 to the second sample audio so that it joins the topic's list checked
        // below.
        serveSample { data -> data.getAsJsonArray("audios")[1].asJsonObject.getAsJsonArray("topic_ids").add("t1") }
        val list = start(AudiosActivity::class.java, topicAudios())
        assertEquals("Audios: Custody", list.supportActionBar!!.title)
        assertTrue(server.requests().contains("GET /topics/t1/audios"))
        // Not featured: the list turns the server's order round.
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("Weekend visits", "Calm evenings"),
            (0 until rows.adapter!!.itemCount).map { texts(rows.findViewHolderForAdapterPosition(it)!!.itemView)[0] })

        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        assertEquals("Audio", list.supportActionBar!!.title)
        val page = detail(list)
        assertTrue(texts(page).containsAll(listOf("Weekend visits", "Planning time together.", "Staff")))
        val player = page.findViewById<PlayerView>(R.id.audio_view)
        assertEquals(View.VISIBLE, player.visibility)
        // The audio is loaded into the player but not started, as playWhenReady stays false.
        assertEquals("http://127.0.0.1/media/au2.mp3", player.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(false, player.player!!.playWhenReady)

        // A rebuilt view releases the old player and loads the audio into its new one.
        recreateView(list.supportFragmentManager.findFragmentById(R.id.fragment_container)!!)
        assertTrue(released(player.player!!))
        assertEquals("http://127.0.0.1/media/au2.mp3", media(detail(list).findViewById(R.id.audio_view)))
    }

    @Test
    fun audioNotificationOpensTheFirstFeaturedAudio() {
        serveSample { data -> data.getAsJsonArray("audios")[1].asJsonObject.addProperty("featured", true) }
        // With this prompt stored, opening MainActivity starts AudioActivity, and the test then
        // starts that intent by hand.
        UserPreferences.setPreference("notification_prompt_key", "audio")
        val main = start(MainActivity::class.java)
        val opened = nextStarted(main)!!
        assertEquals(AudioActivity::class.java.name, opened.component!!.className)

        val audio = start(AudioActivity::class.java, opened)
        assertTrue(server.requests().contains("GET /apps/1/content/audios?featured=true"))
        assertEquals("Featured Audio", audio.supportActionBar!!.title)
        // Featured: the server's order stands, so its first audio is shown.
        assertTrue(texts(detail(audio)).containsAll(listOf("Calm evenings", "A short talk.")))
    }

    @Test
    fun noFeaturedAudioOrAFailedListShowsItsMessageAndCloses() {
        // With no audio marked featured, the featured request returns nothing and the No Content
        // dialog appears.
        serveSample { data -> data.getAsJsonArray("audios").forEach { it.asJsonObject.remove("featured") } }
        val audio = start(AudioActivity::class.java, Intent(ctx, AudioActivity::class.java)
            .putExtra("intent_options", hashMapOf("featured" to "true")))
        assertEquals(listOf("No Content", "There is no audio.", "Ok"), dialogTexts())
        // With no audio loaded, the bar opens nothing.
        detail(audio).findViewById<View>(R.id.callActionBar).performClick()
        assertNull(nextStarted(audio))
        // left_btn is the dialog's Ok button; pressing it closes the activity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.left_btn).performClick()
        assertTrue(audio.isFinishing)

        // An empty apps object makes the list request fail, which the Error dialog below checks.
        serveSample { data -> data.add("apps", com.google.gson.JsonObject()) }
        // Without options, the list asks for all of the app's audios.
        val list = start(AudiosActivity::class.java, Intent(ctx, AudiosActivity::class.java))
        assertTrue(server.requests().contains("GET /apps/1/content/audios"))
        assertEquals(listOf("Error", "The content could not be loaded.", "Ok"), dialogTexts())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.left_btn).performClick()
        assertTrue(list.isFinishing)
    }
}
