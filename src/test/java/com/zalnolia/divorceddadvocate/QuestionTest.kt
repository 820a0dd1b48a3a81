/*
 * Drives expert questions through three routes, all against the test server: the main screen's
 * fifth tab, a topic's question list, and the ask-the-expert form. The tab shows the featured
 * question. The toolbar item starts SendEmailActivity, whose submit item hands a mail chooser over
 * and finishes the form. A topic list opens the chosen question in its own fragment container. The
 * tests check that the audio player survives a rebuilt view and that empty or failed loads show
 * their dialogs.
 */
package com.zalnolia.divorceddadvocate

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.ui.activities.QuestionsActivity
import com.zalnolia.divorceddadvocate.ui.activities.SendEmailActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** J23 expert questions and asking the expert. */
@RunWith(RobolectricTestRunner::class)
class QuestionTest : ServerTest() {
    /**
     * Application context, used to build explicit intents.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()

    private fun questionsTab(main: MainActivity): View {
        // Tab index 4 is the questions tab; the page returned is the one fragment that is both
        // resumed and shown, and single fails if none or several match.
        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(4)!!.select()
        settle()
        return main.supportFragmentManager.fragments.single { it.isResumed && it.view?.isShown == true }.requireView()
    }

    private fun menu(activity: Activity, item: Int) {
        // Fires the item through the toolbar's menu, as a tap would.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0)
        settle()
    }

    @Test
    fun questionsTabShowsTheFeaturedQuestionAndMailsTheExpert() {
        val main = start(MainActivity::class.java)
        val page = questionsTab(main)
        // The tab requests only featured questions.
        assertTrue(server.requests().contains("GET /apps/1/content/questions?featured=true"))
        assertTrue(texts(page).containsAll(listOf("How is child support worked out?", "Asked by Sam",
            "It depends on income and time with the children.")))

        menu(main, R.id.menu_item_question)
        val ask = nextStarted(main)!!
        assertEquals(SendEmailActivity::class.java.name, ask.component!!.className)
        val form = start(SendEmailActivity::class.java, ask)
        assertEquals("Ask the Expert", form.supportActionBar!!.title)
        form.findViewById<EditText>(R.id.nameET).setText("Pat")
        form.findViewById<EditText>(R.id.emailET).setText("pat@example.test")
        form.findViewById<EditText>(R.id.bodyET).setText("Can I move away?")
        menu(form, R.id.menu_item_submit)

        // Submitting starts a chooser whose EXTRA_INTENT holds the SENDTO mail.
        val mail = nextStarted(form)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertArrayEquals(arrayOf("expert@support.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("A question for the expert", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body joins fixed labels with the form's name, email and question, separated by blank
        // lines.
        assertEquals("My question:\n\nName: Pat\n\nEmail: pat@example.test\n\nYour question Can I move away?",
            mail.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(form.isFinishing)
    }

    @Test
    fun topicQuestionListOpensTheChosenQuestionAndAsksItsExpert() {
        serveSample { data ->
            data.getAsJsonArray("questions").forEach { it.asJsonObject.add("topic_ids", JsonArray().apply { add("t1") }) }
            data.getAsJsonArray("questions")[1].asJsonObject.apply {
                addProperty("to_email", "visits@support.example")
                // Only the second question gets a blank author, its own mail target and audio.
                addProperty("author", " ")
                addProperty("audio_url", "http://127.0.0.1/media/q2.mp3")
            }
        }
        val list = start(QuestionsActivity::class.java, Intent(ctx, QuestionsActivity::class.java)
            .putExtra("intent_options", hashMapOf("topic_id" to "t1"))
            .putExtra("intent_title", "Custody").putExtra("intent_list_type", 2))
        // The title is a fixed prefix followed by the intent title.
        assertEquals("Questions: Custody", list.supportActionBar!!.title)
        assertTrue(server.requests().contains("GET /topics/t1/questions"))
        // Not featured: the list comes shuffled, so only its rows are certain, not their order.
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // Takes the first text of each row as its title; because the order varies, only the set is
        // compared, and the size check rules out a repeated row.
        val titles = (0 until rows.adapter!!.itemCount).map { texts(rows.findViewHolderForAdapterPosition(it)!!.itemView)[0] }
        assertEquals(setOf("How is child support worked out?", "Can I change the visiting plan?"), titles.toSet())
        assertEquals(2, titles.size)

        // Finds the row by its title, since its position changes from run to run.
        rows.findViewHolderForAdapterPosition(titles.indexOf("Can I change the visiting plan?"))!!.itemView.performClick()
        settle()
        assertEquals("Question", list.supportActionBar!!.title)
        val page = list.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
        assertTrue(texts(page).containsAll(listOf("Can I change the visiting plan?", "Yes, by agreement or through the court.")))
        // A blank author hides the "Asked by" line.
        assertEquals(View.GONE, page.findViewById<View>(R.id.author).visibility)
        // A rebuilt view releases the old player and loads the audio into its new one.
        val player = page.findViewById<PlayerView>(R.id.audio_view).player!!
        // Rebuilds the fragment's view; the old player must be released, and the new view's player
        // must hold the question's audio.
        recreateView(list.supportFragmentManager.findFragmentById(R.id.fragment_container)!!)
        assertTrue(released(player))
        assertEquals("http://127.0.0.1/media/q2.mp3",
            media(list.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView().findViewById(R.id.audio_view)))

        menu(list, R.id.menu_item_question)
        // The question's to_email reaches the ask form as intent_email.
        assertEquals("visits@support.example", nextStarted(list)!!.getStringExtra("intent_email"))
    }

    @Test
    fun noFeaturedQuestionOrAFailedListShowsItsMessage() {
        // With featured removed from each question, the tab has nothing to show, so the empty
        // dialog appears.
        serveSample { data -> data.getAsJsonArray("questions").forEach { it.asJsonObject.remove("featured") } }
        val main = start(MainActivity::class.java)
        val page = questionsTab(main)
        assertEquals(listOf("No Content", "There is no question.", "Ok"), texts(ShadowDialog.getLatestDialog().window!!.decorView))
        // With no question loaded, asking the expert and the bar open nothing.
        menu(main, R.id.menu_item_question)
        page.findViewById<View>(R.id.callActionBar).performClick()
        assertNull(nextStarted(main))
        // The dialog's left button moves the tabs back to position 0.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.left_btn).performClick()
        settle()
        assertEquals(0, main.findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition)

        // With the apps record replaced by an empty object, the list load ends in the error
        // dialog, and its button finishes the list.
        serveSample { data -> data.add("apps", com.google.gson.JsonObject()) }
        val list = start(QuestionsActivity::class.java, Intent(ctx, QuestionsActivity::class.java))
        assertEquals(listOf("Error", "The content could not be loaded.", "Ok"), texts(ShadowDialog.getLatestDialog().window!!.decorView))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.left_btn).performClick()
        assertTrue(list.isFinishing)
    }
}
