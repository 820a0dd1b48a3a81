/*
 * Drives the summits screens against the content server. It covers the summit list, the info page
 * and its gated call-to-action button, the speaker list, speaker pages whose notes are stored in
 * Realm, gift and social links, and the empty and failed list dialogs. Tests that need other data
 * edit a fresh copy of the sample JSON and restart the server, which resets app.server, before
 * starting SummitsActivity. Shared helpers wait for list rows, tap rows or views and settle, and
 * read which URL the browser screen was started with.
 */
package com.zalnolia.divorceddadvocate

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.zalnolia.divorceddadvocate.data.FreeGift
import com.zalnolia.divorceddadvocate.data.JournalRecord
import com.zalnolia.divorceddadvocate.data.Profile
import com.zalnolia.divorceddadvocate.data.Summit
import com.zalnolia.divorceddadvocate.data.SummitSpeakerContent
import com.zalnolia.divorceddadvocate.data.VIPGift
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.SummitsActivity
import contentserver.ContentServer
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SummitTest : ServerTest() {

    /** Texts of the screen on show, once its list (if any) has rows. */
    private fun shown(activity: Activity): List<String> {
        // The condition holds when there is no recycler view, when it is hidden, or once it has
        // laid out at least one child, so screens without a list or with an empty text do not wait
        // for rows.
        settleUntil { activity.findViewById<RecyclerView>(R.id.recycler_view)?.let { it.visibility != View.VISIBLE || it.childCount > 0 } ?: true }
        return texts(activity.findViewById(R.id.fragment_container))
    }

    private fun tapRow(activity: Activity, index: Int) {
        // Waits for rows first, so the lookup below does not run on an empty list.
        shown(activity)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Scrolls and settles so the row at index is laid out, because
        // findViewHolderForAdapterPosition returns null for rows that are not, and the !! would
        // then fail.
        list.scrollToPosition(index)
        settle()
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        settle()
    }

    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        settle()
    }

    /**
     * Parses the file anew on each call, so one test's edits never reach another.
     */
    private fun sample() = JsonParser.parseString(File("../stubs/data/sample.json").readText()).asJsonObject

    /**
     * The new server takes a free port, so app.server is set again to its address.
     */
    private fun restart(json: String) {
        server.stop()
        server = ContentServer.start(0, json)
        System.setProperty("app.server", server.url().removeSuffix("/"))
    }

    /**
     * Consumes one started intent on each call: it must target BrowserActivity, and its data URI
     * is returned.
     */
    private fun browsed(activity: Activity): String {
        val intent = nextStarted(activity)!!
        assertEquals(BrowserActivity::class.java.name, intent.component!!.className)
        return intent.dataString!!
    }

    /** The speaker page of speaker on summit, as the summit content list opens it. */
    private fun speakerPage(speaker: SummitSpeakerContent, summit: Summit): SummitsActivity =
        start(SummitsActivity::class.java).also {
            // Calls onSpeakerSelected directly with objects built in the test, so speaker pages
            // need no server data for the speaker.
            it.onSpeakerSelected(speaker, summit)
            settle()
        }

    @Test
    fun enrolledMemberOpensTheContentAndASpeakerAndSavesNotes() {
        val data = sample()
        // Adds a Summit-category tag with code SummitPass to the first member, and the list below
        // then expects the first summit to read Enrolled for that member.
        data.getAsJsonArray("members")[0].asJsonObject.getAsJsonArray("tags")
            .add(JsonParser.parseString("""{"id": "g3", "name": "Summit pass", "code": "SummitPass", "category": "Summit"}"""))
        restart(data.toString())
        // Logs in only after the restart, so the login reaches the new server.
        logIn("sam@example.test", "Passw0rd!")

        val summits = start(SummitsActivity::class.java)
        assertEquals(listOf("Fathers' summit", "Alex Morgan", "Three days.", "Enrolled",
            "Winter summit", "Jordan Lee", "Not enrolled"), shown(summits))
        tapRow(summits, 0)
        assertEquals(listOf("Fathers' summit", "Three days.", "Talks from experts.", "Open Summit"), shown(summits))

        // On an enrolled summit the button reads Open Summit and leads to the speaker content.
        tap(summits, R.id.callActionBar)
        assertEquals(listOf("Fathers' summit", "Three days.", "Welcome to the summit.",
            "Jordan Lee", "Custody basics.", "Alex Morgan", "Staying involved."), shown(summits))

        tapRow(summits, 0)
        assertEquals(listOf("Jordan Lee", "Family lawyer", "Website", "Your notes.", "Question: What did you learn?",
            "Save Notes", "Checklist", "Get Free Gift", "Full recording", "Get VIP Gift"), shown(summits))
        summits.findViewById<EditText>(R.id.answer1).setText("Keep a diary.")
        tap(summits, R.id.submit_btn)
        // The record is keyed by the speaker content id sp1, and its title joins the summit title
        // and speaker name with a colon.
        assertEquals("Journal saved.", ShadowToast.getTextOfLatestToast())
        val record = Realm.getDefaultInstance().where(JournalRecord::class.java).equalTo("id", "sp1").findFirst()!!
        assertEquals(listOf("Fathers' summit: Jordan Lee", "What did you learn?", "Keep a diary."),
            listOf(record.title, record.question1, record.answer1))

        // Leaves the speaker page and opens the same speaker again, so the answer shown must be
        // read back from the stored record.
        summits.onBackPressed()
        settle()
        tapRow(summits, 0)
        assertEquals("Keep a diary.", summits.findViewById<EditText>(R.id.answer1).text.toString())
    }

    @Test
    fun infoOpensAccessLinkForVisitorsAndGatesEnrolledMembersUntilTheStart() {
        val data = sample()
        val summitsJson = data.getAsJsonArray("summits")
        // Marks the second summit as enrolled, then appends a copy of it with an empty start date
        // as the third row.
        summitsJson[1].asJsonObject.addProperty("is_enrolled", true)
        summitsJson.add(summitsJson[1].deepCopy().apply {
            asJsonObject.addProperty("title", "Open summit")
            asJsonObject.addProperty("start_date", "")
        })
        restart(data.toString())
        val summits = start(SummitsActivity::class.java)

        // Row 0 is not enrolled, so its button offers access and opens the summit's link in the
        // browser.
        tapRow(summits, 0)
        assertEquals("Get Access", texts(summits.findViewById(R.id.callActionBar)).single())
        tap(summits, R.id.callActionBar)
        assertEquals("http://127.0.0.1/summit/su1", browsed(summits))

        summits.onBackPressed()
        settle()
        tapRow(summits, 1)
        // The enrolled summit starts in the future, so its button shows the opening time and is
        // disabled.
        assertEquals("Opens on December 1, 2099 9:00 AM", texts(summits.findViewById(R.id.callActionBar)).single())
        assertFalse(summits.findViewById<View>(R.id.callActionBar).isEnabled)

        // No start date counts as started.
        summits.onBackPressed()
        settle()
        tapRow(summits, 2)
        assertEquals("Open Summit", texts(summits.findViewById(R.id.callActionBar)).single())
        assertTrue(summits.findViewById<View>(R.id.callActionBar).isEnabled)
    }

    @Test
    fun contentListsOnlySpeakersWithAProfileAndSaysWhenThereAreNone() {
        val listed = SummitSpeakerContent(id = "sp1", profile = Profile(id = "pf2", name = "Jordan Lee"), videoDescr = "Custody basics.")
        // This profile has no id, and its row must not appear in the list.
        val noProfile = SummitSpeakerContent(id = "sp3", profile = Profile(name = "Nobody"), videoDescr = "Hidden.")
        val summits = start(SummitsActivity::class.java)
        summits.showSummitContent(Summit(id = "su9", title = "Summit", speakerContents = listOf(listed, noProfile)))
        settle()
        assertEquals(listOf("Summit", "Jordan Lee", "Custody basics."), shown(summits))

        // A summit with no speaker contents shows the empty text instead of rows.
        summits.showSummitContent(Summit(id = "su9", title = "Summit"))
        settle()
        assertEquals(listOf("Summit", "There are no speakers."), shown(summits))
    }

    @Test
    fun freeGiftOpensItsLinkAndVipGiftNeedsAVipSummit() {
        val speaker = SummitSpeakerContent(id = "sp1", profile = Profile(id = "pf2", name = "Jordan Lee"),
            freeGift = FreeGift("http://127.0.0.1/gift", "", "Checklist"),
            vipGift = VIPGift("http://127.0.0.1/vip/gift", "http://127.0.0.1/vip", "", "Full recording"))
        // Without isVIP, the VIP button shows a dialog whose Details button opens the second
        // VIPGift URL rather than the gift itself.
        var page = speakerPage(speaker, Summit(id = "su1", title = "Summit"))
        tap(page, R.id.free_btn)
        assertEquals("http://127.0.0.1/gift", browsed(page))
        tap(page, R.id.vip_btn)
        assertEquals(listOf("VIP Only", "This gift is for VIP members.", "Details", "Cancel"), dialogTexts())
        clickDialog("Details")
        assertEquals("http://127.0.0.1/vip", browsed(page))

        // With isVIP true, the same button opens the first VIPGift URL directly.
        page = speakerPage(speaker, Summit(id = "su1", title = "Summit", isVIP = true))
        tap(page, R.id.vip_btn)
        assertEquals("http://127.0.0.1/vip/gift", browsed(page))
    }

    @Test
    fun socialLinksFallBackToTheBrowserAndMissingOnesSaySo() {
        val profile = Profile(id = "pf2", name = "Jordan Lee", email = "jordan@support.example",
            facebookUrl = "http://127.0.0.1/fb", twitterUrl = "http://127.0.0.1/tw", websiteUrl = "http://127.0.0.1/site")
        val page = speakerPage(SummitSpeakerContent(id = "sp1", profile = profile), Summit(id = "su1"))
        // Email goes through a chooser whose wrapped intent carries the mailto address.
        tap(page, R.id.emailIB)
        val chooser = nextStarted(page)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        assertEquals("mailto:jordan@support.example", (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.dataString)

        // No Facebook or Twitter app here: the links open in the app's browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // With activity checks on, Robolectric throws for an intent that no activity resolves, so
        // each link must reach the app's browser screen instead.
        tap(page, R.id.facebookIB)
        assertEquals("http://127.0.0.1/fb", browsed(page))
        tap(page, R.id.twitterIB)
        assertEquals("http://127.0.0.1/tw", browsed(page))
        tap(page, R.id.website_btn)
        assertEquals("http://127.0.0.1/site", browsed(page))

        // The profile has no LinkedIn URL, so a toast appears and nothing is started.
        tap(page, R.id.linkedinIB)
        assertEquals("This link is not available.", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted(page))
    }

    @Test
    fun emptyListShowsNoSummitsAndFailedListTheErrorDialog() {
        // An app entry with an empty summits array gives the No Content dialog.
        restart("""{"apps": {"1": {"id": "1"}}, "summits": []}""")
        start(SummitsActivity::class.java)
        assertEquals(listOf("No Content", "There are no summits.", "Ok"), dialogTexts())

        val failing = failingServer(404)
        // The stop is in finally, so the failing server is stopped even when an assertion fails.
        try {
            start(SummitsActivity::class.java)
            assertEquals(listOf("Error", "The content could not be loaded.", "Ok"), dialogTexts())
        } finally {
            failing.stop(0)
        }
    }
}
