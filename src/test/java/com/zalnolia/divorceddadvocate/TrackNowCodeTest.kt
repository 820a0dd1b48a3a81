/*
 * Drives TrackNowActivity against the test server from ServerTest. Each test types six-digit
 * numbers and checks the dialogs, the screens opened, the requests sent and the stored member
 * records that follow. The @Before hook switches courses on before every test. enter submits
 * either through the Track button or the keyboard's Done action, and logInAs empties the intents a
 * login queued, so later nextStarted checks see only what Track Now opens. The cases cover course
 * codes, tag codes by category, wrong lengths and server refusals, going back from an offer, and
 * the logged-out path through registration back to Track Now.
 */
package com.zalnolia.divorceddadvocate

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.zalnolia.divorceddadvocate.data.MemberTag
import com.zalnolia.divorceddadvocate.ui.activities.CoursesActivity
import com.zalnolia.divorceddadvocate.ui.activities.RegisterActivity
import com.zalnolia.divorceddadvocate.ui.activities.SummitsActivity
import com.zalnolia.divorceddadvocate.ui.activities.TrackNowActivity
import com.zalnolia.divorceddadvocate.ui.activities.VirtualEventsActivity
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J37: codes typed into Track Now; the first digit picks the kind (7 course, 8 tag, 9 offer). */
@RunWith(RobolectricTestRunner::class)
class TrackNowCodeTest : ServerTest() {

    /** Courses are switched on, as the app setup (GET /apps/1, "courses": true) stores it. */
    @Before
    fun coursesOn() = UserPreferences.setPreference("course_activation_key", true)

    /**
     * Each call starts a fresh TrackNowActivity, so nextStarted on it sees only the intents that
     * instance queued.
     */
    private fun trackNow(): TrackNowActivity = start(TrackNowActivity::class.java)

    /** Types number into the item field and presses Track, or the keyboard's Done when done. */
    private fun TrackNowActivity.enter(number: String, done: Boolean = false) {
        // The item field is reached through the fragment container view, which hosts the form.
        findViewById<View>(R.id.fragment_container).type(R.id.itemIdET, number)
        if (done) {
            // Sends the Done action as the keyboard would. settle follows here so the queued work
            // has run before the caller asserts, while the Track branch relies on click alone.
            findViewById<EditText>(R.id.itemIdET).onEditorAction(EditorInfo.IME_ACTION_DONE)
            settle()
        } else {
            click(this, R.id.trackBtn)
        }
    }

    /** Logs in through the login form and forgets the screen the login opens. */
    private fun logInAs(email: String, password: String) {
        val register = logIn(email, password)
        // The loop has no body: the condition itself calls nextStarted until it returns null,
        // emptying every intent the login queued so none is mistaken later for one Track Now
        // started.
        while (nextStarted(register) != null) continue
    }

    /**
     * Keeps only code submissions, so tests can show that locally rejected input never reaches the
     * server, whatever other requests were made.
     */
    private fun codeRequests() = server.requests().filter { it == "POST /apps/1/track_now" }

    /**
     * Reads the member record at the given index (0 is the first account logged in here, 1 the
     * second) and returns its course ids as strings, in stored order.
     */
    private fun courseIdsOf(member: Int) =
        server.records("members")[member].asJsonObject.getAsJsonArray("course_ids").map { it.asString }

    @Test
    fun courseCodeUnlocksTheCourseAndOpensTheEnrolledList() {
        logInAs("sam@example.test", "Passw0rd!")
        val track = trackNow()
        // The form's texts are checked in display order before any number is entered.
        assertEquals(listOf("Track your book", "Enter the number inside the cover.", "Track", "Scan barcode", "Shop"),
            texts(track.findViewById(R.id.fragment_container)))

        // A leading 7 makes this a course code, and unlocking it appends c2 after the member's
        // existing c1.
        track.enter("723456")
        assertEquals(listOf("c1", "c2"), courseIdsOf(0))
        assertEquals(listOf("Course Unlocked", "The course is now in your enrolled courses.", "Log In"), dialogTexts())
        clickDialog("Log In")
        // The dialog's button finishes Track Now, and the activity it started is checked next.
        assertTrue(track.isFinishing)

        val opened = nextStarted(track)!!
        assertEquals(CoursesActivity::class.java.name, opened.component!!.className)
        val courses = start(CoursesActivity::class.java, opened)
        // The opened list asks only for enrolled courses, and that is the last request made.
        assertEquals("GET /apps/1/courses?is_enrolled=true", server.requests().last())
        val list = courses.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, list.adapter!!.itemCount)
        val shown = texts(list)
        assertTrue(shown.toString(), shown.containsAll(listOf("Co-parenting 101", "Court preparation")))
    }

    @Test
    fun tagCodesAddTheTagAndOpenTheScreenOfItsCategory() {
        logInAs("chris@example.test", "Secret#123")

        val content = trackNow()
        // A leading 8 marks a tag code. The dialog text and the screen opened afterwards follow
        // the tag's category: Content opens nothing, Summit opens SummitsActivity and VirtualEvent
        // opens VirtualEventsActivity.
        content.enter("812345")
        assertEquals(listOf("Content Unlocked", "The content is now in your member area.", "Log In"), dialogTexts())
        clickDialog("Log In")
        assertTrue(content.isFinishing)
        // Nothing was started, because the unlocked tag is of the Content category.
        assertNull(nextStarted(content))

        val summit = trackNow()
        summit.enter("834567")
        assertEquals(listOf("Content Unlocked", "The summit is now unlocked.", "Log In"), dialogTexts())
        clickDialog("Log In")
        assertEquals(SummitsActivity::class.java.name, nextStarted(summit)!!.component!!.className)

        val event = trackNow()
        event.enter("823456")
        assertEquals(listOf("Content Unlocked", "The virtual event is now unlocked.", "Log In"), dialogTexts())
        clickDialog("Log In")
        assertEquals(VirtualEventsActivity::class.java.name, nextStarted(event)!!.component!!.className)

        // Kept with their category, which the member content screen lists "Content" tags by.
        assertEquals(listOf(MemberTag("g1", "Member library", "MemberLibrary", "Content"),
            MemberTag("g3", "Summit pass", "SummitPass", "Summit"),
            MemberTag("g2", "Spring workshop", "SpringWorkshop", "VirtualEvent")), UserPreferences.getMemberTags())
        // The server record of the member at index 1 holds the tag ids in unlock order, g1 then g3
        // then g2, matching the stored tags.
        assertEquals(listOf("g1", "g3", "g2"),
            server.records("members")[1].asJsonObject.getAsJsonArray("tags").map { it.asJsonObject["id"].asString })
    }

    @Test
    fun unknownAndUsedCodesAndWrongLengthsGetTheirMessages() {
        logInAs("sam@example.test", "Passw0rd!")
        val track = trackNow()
        val field = track.findViewById<EditText>(R.id.itemIdET)

        // Five digits go through Track and seven through Done, so both submit paths show the
        // length error without a request.
        for ((number, done) in listOf("72345" to false, "7234567" to true)) {
            track.enter(number, done)
            assertEquals("Enter a 6-digit number.", field.error?.toString())
        }
        assertEquals(emptyList<String>(), codeRequests())

        // Each pair is a six-digit code and the dialog it must bring: an unknown and an
        // already-used code for courses and tags, and an unknown offer code.
        val answers = listOf(
            "799999" to listOf("No Content", "This course code is not valid.", "Ok"),
            "712345" to listOf("Already Enrolled", "You are already enrolled in this course.", "Ok"),
            "899999" to listOf("No Content", "This code is not valid.", "Ok"),
            "812345" to listOf("Already Unlocked", "This code has already been used on your account.", "Ok"),
            "999999" to listOf("No Content", "No offer has this code.", "Ok"))
        for ((number, dialog) in answers) {
            // Only 799999 uses Done, so both submit paths are tried with a valid length as well.
            track.enter(number, done = number == "799999")
            // A valid length clears the error left by the earlier seven-digit entry.
            assertNull(field.error)
            // The number is the failure message, so a wrong dialog names the code that caused it.
            assertEquals(number, dialog, dialogTexts())
            clickDialog("Ok")
        }
        // All five codes reached the server, one request each, yet none changed the enrolment or
        // closed the screen.
        assertEquals(5, codeRequests().size)
        assertEquals(listOf("c1"), courseIdsOf(0))
        assertFalse(track.isFinishing)
    }

    @Test
    fun backFromAnOfferAfterAnItemNumberReturnsToTrackNow() {
        logInAs("sam@example.test", "Passw0rd!")
        val track = trackNow()
        // A leading 3 is not one of the code kinds. It is looked up as an item number, and this
        // one gets Not Found.
        track.enter("399999")
        assertEquals(listOf("Not Found", "No item has this number.", "Ok"), dialogTexts())
        clickDialog("Ok")
        // A leading 9 opens the offer inside Track Now, as the action bar title shows, and no new
        // activity is started.
        track.enter("912345")
        assertEquals("Offer", track.supportActionBar!!.title)
        // Back returns to the Track Now form, and the earlier dialog does not come back.
        track.onBackPressed()
        settle()
        assertEquals("Track Now", track.supportActionBar!!.title)
        assertNull(shownDialog())
    }

    @Test
    fun loggedOutMemberIsAskedToLogInAndMayGoOnWithAnOffer() {
        // With courses off and no login, a course code only gets a toast and sends no request.
        UserPreferences.setPreference("course_activation_key", false)
        val track = trackNow()
        track.enter("723456")
        assertEquals("This number can not be tracked.", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), codeRequests())

        UserPreferences.setPreference("course_activation_key", true)
        // Offers work logged out: Continue skips the login and shows the offer in place.
        track.enter("912345")
        assertEquals(listOf("Log In", "Log in to use this offer.", "Log In", "Continue"), dialogTexts())
        clickDialog("Continue")
        assertEquals("Offer", track.supportActionBar!!.title)
        assertEquals(listOf("10% off coaching", "Thanks for your purchase.", "Claim"),
            texts(track.findViewById(R.id.fragment_container)))
        track.onBackPressed()
        settle()

        track.enter("723456")
        // Logged out, a course code asks for a login. Log In then opens RegisterActivity with
        // intent_item_track set.
        assertEquals(listOf("Log In", "Log in or register to unlock this course.", "Log In", "Not Now"), dialogTexts())
        clickDialog("Log In")
        val register = nextStarted(track)!!
        assertEquals(RegisterActivity::class.java.name, register.component!!.className)
        assertTrue(register.getBooleanExtra("intent_item_track", false))
        // The single code request came from the offer; the logged-out course code was never sent.
        assertEquals(1, codeRequests().size)

        // Logging in there leads back to this screen, where the course code now unlocks the course.
        val login = start(RegisterActivity::class.java, register)
        // The first click on R.id.login comes before the form is filled, and the second click
        // submits the typed details.
        click(login, R.id.login)
        val form = login.findViewById<View>(R.id.fragment_container)
        form.type(R.id.emailET, "chris@example.test")
        form.type(R.id.passwordET, "Secret#123")
        click(login, R.id.login)
        assertEquals(listOf("Welcome", "You are logged in. You can now track your item.", "Ok"), dialogTexts())
        clickDialog("Ok")
        assertTrue(login.isFinishing)
        // Opened with intent_item_track, the login finishes without starting another screen, which
        // leaves Track Now in front.
        assertNull(nextStarted(login))

        // Track is pressed again with the number still in the field, and this time the course is
        // unlocked for the account at index 1.
        click(track, R.id.trackBtn)
        assertEquals(listOf("c2"), courseIdsOf(1))
        assertEquals(listOf("Course Unlocked", "The course is now in your enrolled courses.", "Log In"), dialogTexts())
    }
}
