/*
 * Drives the journal screens under Robolectric against a local content server: the Journals tab of
 * the main screen, the topic and member journal lists, and the saved-entries screen opened from
 * the drawer. Each test starts activities through the base class and feeds them sample content. It
 * then fills answer fields, fires toolbar menu items, and checks the visible texts, the request
 * lines the server logged and the JournalRecord rows held by Realm. Every UI action in the helpers
 * is followed by settle() before views are read. Some tests restart the server with edited sample
 * data partway through, so a later fetch sees different journals.
 */
package com.zalnolia.divorceddadvocate

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.zalnolia.divorceddadvocate.data.JournalRecord
import com.zalnolia.divorceddadvocate.ui.activities.JournalEntriesActivity
import com.zalnolia.divorceddadvocate.ui.activities.JournalsActivity
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import contentserver.ContentServer
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URI

/** J21 journals answered and saved locally, J22 saved journal entries. */
@RunWith(RobolectricTestRunner::class)
class JournalTest : ServerTest() {
    /**
     * A getter rather than a stored value, so each access returns the application Robolectric set
     * up for the running test.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()

    private fun journalsTab(main: MainActivity): View {
        // Index 3 is the tab these tests treat as Journals, so this index must follow any change
        // in tab order.
        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(3)!!.select()
        settle()
        // single() requires exactly one resumed fragment with a shown view and throws on zero or
        // several. That fragment is the journal page whose fields the tests fill.
        return main.supportFragmentManager.fragments.single { it.isResumed && it.view?.isShown == true }.requireView()
    }

    private fun menu(activity: Activity, item: Int) {
        // Runs the toolbar item by id as a tap would, without opening the overflow menu, and with
        // no flags.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0)
        settle()
    }

    /**
     * Only fills the field; nothing is stored until the save menu item is fired.
     */
    private fun answer(page: View, field: Int, text: String) = page.findViewById<EditText>(field).setText(text)

    /**
     * The detail page is whatever fragment a row click placed in the container; the !! fails the
     * test when nothing is there.
     */
    private fun detail(activity: AppCompatActivity): View =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()

    private fun rowTitles(activity: Activity): List<String> {
        val rows = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Takes the first text of each bound row, which is its title. This relies on every row
        // being laid out, since findViewHolderForAdapterPosition gives null for a position without
        // a bound view.
        return (0 until rows.adapter!!.itemCount).map { texts(rows.findViewHolderForAdapterPosition(it)!!.itemView)[0] }
    }

    /** The drawer's saved-entries item, as the member taps it. */
    private fun savedEntries(main: MainActivity): JournalEntriesActivity {
        // Fires the drawer item through its menu rather than the drawer view.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_journal_entries, 0)
        // generateSequence stops at the first null, so this drains every started intent and keeps
        // the final one. Earlier starts queued by the main screen are skipped, and last() throws
        // if nothing was started.
        val intent = generateSequence { nextStarted(main) }.last()
        assertEquals(JournalEntriesActivity::class.java.name, intent.component!!.className)
        // The entries screen is started with the intent the main screen built, so it gets the same
        // extras a real launch would.
        return start(JournalEntriesActivity::class.java, intent)
    }

    @Test
    fun journalsTabAnswersAreSavedListedAndPrefilledAfterARestart() {
        val main = start(MainActivity::class.java)
        val page = journalsTab(main)
        // The Journals tab asks the server only for featured journals.
        assertTrue(server.requests().contains("GET /apps/1/content/journals?featured=true"))
        assertTrue(texts(page).containsAll(listOf("This week", "Look back on the week.", "Question: What went well?", "Question: What was hard?")))
        // The sample journal has two questions, so the third question row is hidden.
        assertEquals(View.GONE, page.findViewById<View>(R.id.question3LL).visibility)
        answer(page, R.id.answer1, "Time with the kids")
        answer(page, R.id.answer2, "Saying goodbye")
        // The save item stores both answers and confirms with a toast.
        menu(main, R.id.menu_item_journal)
        assertEquals("Journal saved.", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("This week"), rowTitles(savedEntries(main)))

        // The app starts anew: a new Realm reads the saved answers from the files folder.
        Realm.init(ctx)
        val again = start(MainActivity::class.java)
        val prefilled = journalsTab(again)
        // Both answers come back as typed, so the record is found again for the same journal when
        // the tab loads.
        assertEquals("Time with the kids", prefilled.findViewById<EditText>(R.id.answer1).text.toString())
        assertEquals("Saying goodbye", prefilled.findViewById<EditText>(R.id.answer2).text.toString())

        // Saving the same journal again replaces its entry.
        answer(prefilled, R.id.answer2, "Nothing")
        menu(again, R.id.menu_item_journal)
        val entries = savedEntries(again)
        // Still one row: the second save overwrote the record with the same id instead of adding
        // one.
        assertEquals(listOf("This week"), rowTitles(entries))
        entries.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        // The opened entry holds the unchanged first answer and the new second one.
        assertTrue(texts(detail(entries)).containsAll(listOf("Time with the kids", "Nothing")))
    }

    @Test
    fun topicJournalListOpensTheChosenJournalAndSavesItsAnswers() {
        // Tags every sample journal with topic t1, so the t1 topic list returns all of them.
        serveSample { data -> data.getAsJsonArray("journals").forEach { it.asJsonObject.add("topic_ids", JsonArray().apply { add("t1") }) } }
        // These extras match what a topic row passes. The title is appended to the screen title,
        // and with list type 2 the screen asks for the topic's journals, as the request check
        // below shows.
        val list = start(JournalsActivity::class.java, Intent(ctx, JournalsActivity::class.java)
            .putExtra("intent_options", hashMapOf("topic_id" to "t1"))
            .putExtra("intent_title", "Custody").putExtra("intent_list_type", 2))
        assertEquals("Journals: Custody", list.supportActionBar!!.title)
        assertTrue(server.requests().contains("GET /topics/t1/journals"))
        assertEquals(listOf("This week", "Goals"), rowTitles(list))

        // Position 1 is Goals. The click swaps the list for the journal detail in the same
        // activity and retitles the bar.
        list.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        assertEquals("Journal", list.supportActionBar!!.title)
        val page = detail(list)
        assertTrue(texts(page).containsAll(listOf("Goals", "Question: Goal one?", "Question: Goal two?", "Question: Goal three?")))
        // Goals has three questions, so the fourth row stays hidden.
        assertEquals(View.GONE, page.findViewById<View>(R.id.question4LL).visibility)
        answer(page, R.id.answer3, "Run a 5k")
        menu(list, R.id.menu_item_journal)
        // The record is keyed by the journal id j2. It stores the question without the "Question:
        // " prefix that the screen adds.
        val saved = Realm.getDefaultInstance().where(JournalRecord::class.java).equalTo("id", "j2").findFirst()!!
        assertEquals(listOf("Goals", "Goal three?", "Run a 5k"), listOf(saved.title, saved.question3, saved.answer3))
    }

    @Test
    fun savedEntryOpensAndIsEmailed() {
        // Seeds two records straight into Realm, bypassing the screens, each with one question and
        // answer.
        val realm = Realm.getDefaultInstance()
        listOf("j1" to "This week", "j2" to "Goals").forEach { (id, title) ->
            realm.copyToRealmOrUpdate(JournalRecord().apply {
                this.id = id; this.title = title; question1 = "$title one?"; answer1 = "$title answer"
            })
        }
        val entries = savedEntries(start(MainActivity::class.java))
        assertEquals("Saved Journal Entries", entries.supportActionBar!!.title)
        assertEquals(listOf("This week", "Goals"), rowTitles(entries))

        entries.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        assertEquals("Journal Entry", entries.supportActionBar!!.title)
        val page = detail(entries)
        // The detail lists the title, the prefixed question, then the answer. With only question1
        // set, the second question row is hidden.
        assertEquals(listOf("Goals", "Question: Goals one?", "Goals answer"), texts(page).take(3))
        assertEquals(View.GONE, page.findViewById<View>(R.id.question2LL).visibility)

        menu(entries, R.id.menu_item_email)
        // The email item starts a chooser that wraps the actual mail intent in EXTRA_INTENT.
        val chooser = nextStarted(entries)!!
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // ACTION_SENDTO with a bare mailto: URI leaves the recipient empty and offers only mail
        // handlers.
        assertEquals("mailto:", mail.data.toString())
        assertEquals("My journal entry", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body is the title, a blank line, then each prefixed question with its answer
        // indented by four spaces. Only the start of the body is checked.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Goals\n\nQuestion: Goals one?\n    Goals answer\n\n"))
    }

    /** The next tab, then the journals tab again: the journal pauses and resumes, so it fetches anew. */
    private fun backToJournals(main: MainActivity): View {
        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(4)!!.select()
        settle()
        return journalsTab(main)
    }

    /** The sample with only the journal at index featured (none when null), on the port the app uses. */
    private fun feature(index: Int?) {
        // The old port is kept because the running app already holds this server's address; a new
        // port would leave it calling a stopped server.
        val port = URI(server.url()).port
        server.stop()
        // The relative path resolves against the test's working directory.
        val data = JsonParser.parseString(File("../stubs/data/sample.json").readText()).asJsonObject
        data.getAsJsonArray("journals").forEachIndexed { i, journal -> journal.asJsonObject.apply {
            // With index null no i matches, so every journal is marked not featured; otherwise
            // only the journal at that index is featured.
            addProperty("featured", i == index)
            // Every journal gets an action bar link, so the later checks that nothing opens depend
            // on the screen's state, not on a missing link.
            addProperty("action_bar_text", "More")
            addProperty("action_bar_url", "https://example.com/more")
        } }
        server = ContentServer.start(port, data.toString())
    }

    /**
     * Null when no record has that id, or when its answer1 is unset.
     */
    private fun savedAnswer(id: String) =
        Realm.getDefaultInstance().where(JournalRecord::class.java).equalTo("id", id).findFirst()?.answer1

    @Test
    fun anotherJournalStartsBlankAndWithNoneShownSaveAndTheBarDoNothing() {
        // With no journal featured, both saving and tapping the bar must start nothing.
        feature(null)
        val main = start(MainActivity::class.java)
        var page = journalsTab(main)
        menu(main, R.id.menu_item_journal)
        page.findViewById<View>(R.id.callActionBar).performClick()
        assertEquals(null, nextStarted(main))

        feature(0)
        // j1 is now featured, and coming back to the tab fetches it anew.
        page = backToJournals(main)
        answer(page, R.id.answer1, "Time with the kids")
        menu(main, R.id.menu_item_journal)
        feature(1)
        page = backToJournals(main)
        // With j2 featured the page shows Goals with a blank first answer, because no record
        // exists for it yet.
        assertEquals("Goals", page.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("", page.findViewById<EditText>(R.id.answer1).text.toString())
        answer(page, R.id.answer1, "Run a 5k")
        menu(main, R.id.menu_item_journal)

        // The list comes back empty: the screen is cleared, the saved answers stay, no link opens.
        feature(null)
        page = backToJournals(main)
        assertEquals(listOf("No Content", "There is no journal.", "Ok"), texts(ShadowDialog.getLatestDialog().window!!.decorView))
        menu(main, R.id.menu_item_journal)
        page.findViewById<View>(R.id.callActionBar).performClick()
        // Both stored answers survive the empty refetch and the save attempt on the cleared
        // screen.
        assertEquals(listOf("Time with the kids", "Run a 5k"), listOf(savedAnswer("j1"), savedAnswer("j2")))
        assertEquals(null, nextStarted(main))
    }

    @Test
    fun noSavedEntriesNoFeaturedJournalOrAFailedListShowTheirMessages() {
        val entries = savedEntries(start(MainActivity::class.java))
        // With no records stored, the list is hidden and the empty text is shown instead.
        assertEquals(View.GONE, entries.findViewById<View>(R.id.recycler_view).visibility)
        assertEquals("There are no saved journal entries.", entries.findViewById<TextView>(R.id.empty).text.toString())

        // Without any featured flag, the tab's featured request has no journal to show.
        serveSample { data -> data.getAsJsonArray("journals").forEach { it.asJsonObject.remove("featured") } }
        val main = start(MainActivity::class.java)
        journalsTab(main)
        assertEquals(listOf("No Content", "There is no journal.", "Ok"), texts(ShadowDialog.getLatestDialog().window!!.decorView))
        // The dialog's left button sends the member back to the first tab.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.left_btn).performClick()
        settle()
        assertEquals(0, main.findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition)

        // With the server stopped, the member list request fails and the error dialog appears.
        server.stop()
        val list = start(JournalsActivity::class.java, Intent(ctx, JournalsActivity::class.java)
            .putExtra("intent_options", hashMapOf("member_content" to "true")).putExtra("intent_list_type", 1))
        assertEquals("Member Journals", list.supportActionBar!!.title)
        assertEquals(listOf("Unexpected Error", "The content could not be loaded.", "Ok"), texts(ShadowDialog.getLatestDialog().window!!.decorView))
    }
}
