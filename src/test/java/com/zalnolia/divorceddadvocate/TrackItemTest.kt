/*
 * Tests the item tracking screens: TrackNowActivity, where a number shows that item's tracks and
 * tracks are added, updated or refused, and TrackMyListActivity, which lists the member's tracked
 * items. Tests edit the sample data through restartWith and log in through logInAs. They then
 * drive the screen through its menu items and buttons, checking screen texts, dialogs, the
 * requests the server logged and the track records it holds. Extension helpers on TrackNowActivity
 * read the fragment container, type a number and open menu items.
 */
package com.zalnolia.divorceddadvocate

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalnolia.divorceddadvocate.ui.activities.SendEmailActivity
import com.zalnolia.divorceddadvocate.ui.activities.TrackMyListActivity
import com.zalnolia.divorceddadvocate.ui.activities.TrackNowActivity
import contentserver.ContentServer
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
import org.threeten.bp.LocalDate
import java.io.File

/** J38 tracking an item and J39 the member's tracked items. */
@RunWith(RobolectricTestRunner::class)
class TrackItemTest : ServerTest() {

    /** Restarts the stand-in with the sample data as edit leaves it. */
    private fun restartWith(edit: (JsonObject) -> Unit) {
        // Reads the sample anew on each call, so one test's edits never reach another.
        val data = JsonParser.parseString(File("../stubs/data/sample.json").readText()).asJsonObject
        edit(data)
        server.stop()
        // Port 0 takes a free port, so app.server must be set again.
        server = ContentServer.start(0, data.toString())
        System.setProperty("app.server", server.url().removeSuffix("/"))
    }

    /** Logs in through the login form and forgets the screen the login opens. */
    private fun logInAs(email: String, password: String) {
        val register = logIn(email, password)
        // Drains every intent the login started, so later nextStarted calls see only what the test
        // itself starts.
        while (nextStarted(register) != null) continue
    }

    private fun TrackNowActivity.enter(number: String) {
        screen().type(R.id.itemIdET, number)
        click(this, R.id.trackBtn)
    }

    private fun TrackNowActivity.screen(): View = findViewById(R.id.fragment_container)

    private fun TrackNowActivity.menu(id: Int) {
        // Selects the options item through Robolectric's shadow, as a menu tap would, then
        // settles.
        shadowOf(this).clickMenuItem(id)
        settle()
    }

    /** The row at position of the track list (tapping a track expands it to its message). */
    private fun TrackNowActivity.row(position: Int): View =
        findViewById<RecyclerView>(R.id.recyclerview).getChildAt(position)

    /**
     * Returns the track records the server holds, in stored order.
     */
    private fun tracks() = server.records("tracks").map { it.asJsonObject }

    /** Opens Track Now on the track list of number, as My Tracked Items does. */
    private fun forItem(number: String) = Intent(RuntimeEnvironment.getApplication(), TrackNowActivity::class.java)
        .putExtra("intent_item_track_id", number)

    @Test
    fun itemNumberShowsItsTracksAndANewTrackIsAdded() {
        logInAs("sam@example.test", "Passw0rd!")
        val track = start(TrackNowActivity::class.java)
        // A logged-in member gets no login dialog before the list.
        track.enter("123456")
        assertEquals("Item Tracks", track.supportActionBar!!.title)
        assertEquals(listOf("123456", "Sam, Leeds", "January 10, 2024", "Sam, Leeds", "Chris, York"), texts(track.screen()))

        // Tapping a track inserts its message row after it. row counts laid-out children, not
        // adapter positions, so later rows shift down by one.
        track.row(0).performClick()
        settle()
        assertEquals(listOf("123456", "Sam, Leeds", "January 10, 2024", "Sam, Leeds", "Found this on a train.",
            "Send Message", "Chris, York"), texts(track.screen()))
        // row(1) is now that message row. Its Send Message button starts the email screen, whose
        // body names the item type and number.
        track.row(1).findViewById<View>(R.id.sendMsgBtn).performClick()
        val mail = nextStarted(track)!!
        assertEquals(SendEmailActivity::class.java.name, mail.component!!.className)
        assertEquals("sam@example.test", mail.getStringExtra("intent_email"))
        assertEquals("Sent from Dad Support Guide to contact@mail.example about the Book with number 123456.",
            mail.getStringExtra("intent_body"))

        // Download opens the item's file with a view intent.
        track.menu(R.id.menu_item_download)
        val download = nextStarted(track)!!
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals("http://127.0.0.1/files/book.pdf", download.dataString)

        track.menu(R.id.menu_item_add)
        assertEquals("Add Track", track.supportActionBar!!.title)
        assertEquals(listOf("Write a note for the next reader.", "Receive messages about this item"), texts(track.screen()))
        track.screen().type(R.id.nameET, "Alex")
        track.screen().type(R.id.messageET, "Left it at a cafe.")
        // A missing location sets an error on its field and nothing is stored, so the server still
        // holds the sample's three tracks.
        track.menu(R.id.menu_item_submit)
        assertEquals("Enter a location.", track.findViewById<EditText>(R.id.locationET).error?.toString())
        assertEquals(3, tracks().size)
        track.screen().type(R.id.locationET, "Hull")
        track.menu(R.id.menu_item_submit)

        // The new track records the item's id and type, the member's email and today's date.
        // started is false because the item already has tracks.
        val added = tracks().last()
        assertEquals(listOf("i1", "123456", "Book", "Alex", "Hull", "Left it at a cafe.", "false", "true",
            "sam@example.test", LocalDate.now().toString()),
            listOf("item_id", "item_number", "item_type", "name", "location", "message", "started", "receive_messages",
                "member_email", "date_added").map { added[it].asString })
        assertEquals("Track Saved", track.supportActionBar!!.title)
        // Back on the list, the tracks for the number are fetched again, and the new track comes
        // last.
        click(track, R.id.trackListBtn)
        assertEquals("GET /apps/1/tracks?item_number=123456", server.requests().last())
        assertEquals(listOf("123456", "Sam, Leeds", "January 10, 2024", "Sam, Leeds", "Chris, York", "Alex, Hull"),
            texts(track.screen()))

        track.menu(R.id.menu_item_instructions)
        assertEquals("Tracking Instructions", track.supportActionBar!!.title)
        assertEquals(listOf("Find the six-digit number and type it in."), texts(track.screen()))
    }

    @Test
    fun onlyTheMembersOwnTrackCanBeUpdated() {
        logInAs("sam@example.test", "Passw0rd!")
        val track = start(TrackNowActivity::class.java)
        track.enter("123456")
        // Expands the second track first, so Sam's track stays at row 0 when it is expanded
        // afterwards.
        track.row(1).performClick()
        settle()
        track.row(0).performClick()
        settle()
        // Rows: Sam's track, its message, Chris's track, its message.
        assertEquals(View.GONE, track.row(3).findViewById<View>(R.id.editBtn).visibility)
        assertEquals(View.GONE, track.row(3).findViewById<View>(R.id.sendMsgBtn).visibility)
        track.row(1).findViewById<View>(R.id.editBtn).performClick()
        settle()

        assertEquals("Update Track", track.supportActionBar!!.title)
        val message = track.findViewById<EditText>(R.id.messageET)
        assertEquals("Found this on a train.", message.text.toString())
        val receive = track.findViewById<CheckBox>(R.id.receiveMsgCB)
        assertTrue(receive.isChecked)
        // An empty message is refused with a field error.
        message.setText("")
        track.menu(R.id.menu_item_update)
        assertEquals("Enter a message.", message.error?.toString())
        message.setText("Found this on a train to York.")
        receive.isChecked = false
        track.menu(R.id.menu_item_update)

        // The update is a PATCH on the track's own id, and tr1 is the first stored track.
        assertEquals("PATCH /tracks/tr1", server.requests().last())
        val updated = tracks().first()
        assertEquals("Found this on a train to York.", updated["message"].asString)
        assertFalse(updated["receive_messages"].asBoolean)
        assertEquals("Track Saved", track.supportActionBar!!.title)
        click(track, R.id.trackListBtn)
        track.row(0).performClick()
        settle()
        assertEquals(listOf("123456", "Sam, Leeds", "January 10, 2024", "Sam, Leeds", "Found this on a train to York.",
            "Chris, York"), texts(track.screen()))
    }

    @Test
    fun numberWithoutTracksStartsOneAndOthersAreRefused() {
        // A second started track for the card's number.
        restartWith { data ->
            val second = data.getAsJsonArray("tracks")[2].deepCopy().asJsonObject
            // Gives the copy its own id so both records are kept.
            second.addProperty("id", "tr4")
            data.getAsJsonArray("tracks").add(second)
        }
        // Logged out: each number first offers the login, "Continue" goes on without it.
        val track = start(TrackNowActivity::class.java)
        track.enter("399999")
        assertEquals(listOf("Log In", "Log in to follow this item.", "Log In", "Continue"), dialogTexts())
        clickDialog("Continue")
        // 399999 matches no item.
        assertEquals(listOf("Not Found", "No item has this number.", "Ok"), dialogTexts())
        clickDialog("Ok")

        track.enter("234567")
        clickDialog("Continue")
        // 234567 now has two started tracks, which ends in the error dialog, and the screen
        // finishes after Ok.
        assertEquals(listOf("Error", "The content could not be loaded.", "Ok"), dialogTexts())
        clickDialog("Ok")
        assertTrue(track.isFinishing)

        // A new screen is needed because the previous one is finishing.
        val next = start(TrackNowActivity::class.java)
        next.enter("150000")
        clickDialog("Continue")
        // 150000 has no tracks, so its first track is started from a dialog.
        assertEquals(listOf("New Item", "This item has no tracks yet. Start its first track.", "Start"), dialogTexts())
        clickDialog("Start")
        assertEquals("Add a Track", next.supportActionBar!!.title)
        // Logged out, the receive-messages box is hidden.
        assertEquals(View.GONE, next.findViewById<View>(R.id.receiveMsgCB).visibility)
        next.screen().type(R.id.nameET, "Robin")
        next.screen().type(R.id.locationET, "Bath")
        next.screen().type(R.id.messageET, "A gift for a friend.")
        next.menu(R.id.menu_item_submit)

        val added = tracks().last()
        // The first track is stored as started, with no messages and no member email. A missing
        // field reads as empty here.
        assertEquals(listOf("150000", "true", "false", ""),
            listOf("item_number", "started", "receive_messages", "member_email").map { added[it]?.asString ?: "" })
        assertEquals("Track Saved", next.supportActionBar!!.title)
        // Three numbers were entered, and exactly three POSTs to track_now are logged.
        assertEquals(3, server.requests().count { it == "POST /apps/1/track_now" })
    }

    @Test
    fun screensWithoutLoadedInfoOrAStartedTrackIgnoreTheirActions() {
        // An empty track_info array leaves the screen without loaded info.
        restartWith { data -> data.add("track_info", JsonArray()) }
        val now = start(TrackNowActivity::class.java)
        assertEquals(listOf("Track an Item", "Enter the 6-digit number of your item to see its tracks.", "Track",
            "Scan barcode"), texts(now.screen()))
        // With no info loaded, the call-to-action and the video start nothing.
        click(now, R.id.callActionBar)
        click(now, R.id.video_view)
        assertNull(nextStarted(now))

        // A number without tracks: the list finds no started track.
        val track = start(TrackNowActivity::class.java, forItem("999999"))
        assertEquals(listOf("No Content", "No tracks were found.", "Ok"), dialogTexts())
        click(track, R.id.callActionBar)
        track.menu(R.id.menu_item_add)
        // Add and download are ignored, and the title stays on the track list.
        track.menu(R.id.menu_item_download)
        assertNull(nextStarted(track))
        assertEquals("Item Tracks", track.supportActionBar!!.title)

        // Without info, instructions give a dialog instead of their page.
        track.menu(R.id.menu_item_instructions)
        assertEquals(listOf("No Content", "There are no instructions.", "OK"), dialogTexts())
        click(track, R.id.video_view)
        assertNull(nextStarted(track))
    }

    @Test
    fun recreatedTrackScreenKeepsItsListAndBackStack() {
        // Built directly rather than with start, so the controller is kept for recreate.
        val controller = Robolectric.buildActivity(TrackNowActivity::class.java).setup()
        settle()
        controller.get().enter("123456")
        // No one is logged in, so the login dialog's Continue is needed before the list appears.
        clickDialog("Continue")
        val entries = controller.get().supportFragmentManager.backStackEntryCount
        // recreate destroys and rebuilds the activity, and the back stack count and the list must
        // match their values from before.
        controller.recreate()
        settle()
        val track = controller.get()
        assertEquals(entries, track.supportFragmentManager.backStackEntryCount)
        assertEquals(listOf("123456", "Sam, Leeds", "January 10, 2024", "Sam, Leeds", "Chris, York"), texts(track.screen()))
    }

    @Test
    fun trackWithANonNumericItemNumberIsRefusedWithAnError() {
        // Every track gets a non-numeric item number, so the list loads for A12345 but adding a
        // track to it fails.
        restartWith { data -> data.getAsJsonArray("tracks").forEach { it.asJsonObject.addProperty("item_number", "A12345") } }
        logInAs("sam@example.test", "Passw0rd!")
        val track = start(TrackNowActivity::class.java, forItem("A12345"))
        track.menu(R.id.menu_item_add)
        track.screen().type(R.id.nameET, "Alex")
        track.screen().type(R.id.locationET, "Hull")
        track.screen().type(R.id.messageET, "Left it at a cafe.")
        track.menu(R.id.menu_item_submit)
        assertEquals(listOf("Unexpected Error", "The item could not be added.", "Ok"), dialogTexts())
        // The failed add leaves the stored tracks unchanged.
        assertEquals(3, tracks().size)
    }

    @Test
    fun myTrackedItemsAreListedByNumberAndOpenTheirTracks() {
        restartWith { data ->
            val reversed = data.getAsJsonArray("tracks").reversed()
            data.add("tracks", JsonArray().apply { reversed.forEach { add(it) } })
        }
        logInAs("sam@example.test", "Passw0rd!")
        val mine = start(TrackMyListActivity::class.java)
        assertEquals("My Tracked Items", mine.supportActionBar!!.title)
        assertEquals("GET /apps/1/tracks", server.requests().last())
        val list = mine.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("123456", "Found this on a train.", "234567", "Sent to a friend."), texts(list))

        // Tapping an item puts its number in the intent, and TrackNowActivity is then started from
        // that intent.
        list.getChildAt(0).performClick()
        val opened = nextStarted(mine)!!
        assertEquals("123456", opened.getStringExtra("intent_item_track_id"))
        val track = start(TrackNowActivity::class.java, opened)
        assertEquals("GET /apps/1/tracks?item_number=123456", server.requests().last())
        // The reversed store order shows within the item: Chris's track now comes before Sam's.
        assertEquals(listOf("123456", "Sam, Leeds", "January 10, 2024", "Chris, York", "Sam, Leeds"), texts(track.screen()))
    }

    @Test
    fun memberWithoutTracksIsToldSo() {
        restartWith { data -> data.getAsJsonArray("tracks").remove(1) }
        logInAs("chris@example.test", "Secret#123")
        val mine = start(TrackMyListActivity::class.java)
        assertEquals(listOf("No Content", "You have not tracked any items.", "Ok"), dialogTexts())
        // With nothing to show, the list is never given an adapter.
        assertNull(mine.findViewById<RecyclerView>(R.id.recycler_view).adapter)
    }
}
