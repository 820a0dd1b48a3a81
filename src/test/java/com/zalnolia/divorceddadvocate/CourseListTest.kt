/*
 * Exercises the course list screen under Robolectric: categories, one category's courses, the info
 * screen of a course the member has not joined, course home and instructions of a joined one, and
 * the enrolled list. Setup copies the sample's second course into a third course in the same
 * category, empties the second course's modules and adds it to the first member's courses, then
 * serves the result. Tests log in, start screens with the extras the app uses and compare shown
 * texts, action bar titles and logged requests.
 */
package com.zalnolia.divorceddadvocate

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.CoursesActivity
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import contentserver.ContentServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CourseListTest : ServerTest() {

    /** The sample data plus a second course in "Getting started"; Sam is enrolled in c1 and c2, which has no modules. */
    @Before
    fun twoCoursesPerList() {
        val data = JsonParser.parseString(File("../stubs/data/sample.json").readText()).asJsonObject
        val courses = data.getAsJsonArray("courses")
        // deepCopy keeps c3 apart from its source, so the edits below and the empty modules on
        // courses[1] each touch one course only.
        val c3 = courses[1].deepCopy().asJsonObject
        c3.addProperty("id", "c3")
        c3.addProperty("title", "Talking to kids")
        c3.addProperty("short_description", "Age-appropriate words.")
        c3.addProperty("description", "Words for each age.")
        // The cost shows in c3's list row, and enroll_text and enroll_url make the bar of its info
        // screen open the browser.
        c3.addProperty("cost", "$9")
        c3.addProperty("enroll_text", "Buy now")
        c3.addProperty("enroll_url", "http://127.0.0.1/enroll/c3")
        c3.addProperty("course_category_id", "cc1")
        c3.addProperty("unlock_code", "734567")
        courses.add(c3)
        // courses[1] is still the original second course, as c3 was appended at the end; without
        // modules Start Course has nothing to open.
        courses[1].asJsonObject.add("modules", JsonArray())
        // The first member's course_ids gains c2, so that member's enrolled list holds two
        // courses.
        data.getAsJsonArray("members")[0].asJsonObject.getAsJsonArray("course_ids").add("c2")
        restart(data.toString())
    }

    /**
     * Swaps the running server for one on a free port serving json, and points app.server at it
     * without the trailing slash.
     */
    private fun restart(json: String) {
        server.stop()
        server = ContentServer.start(0, json)
        System.setProperty("app.server", server.url().removeSuffix("/"))
    }

    private fun shown(activity: Activity) = texts(activity.findViewById(R.id.fragment_container))

    private fun row(activity: Activity, position: Int) {
        activity.findViewById<View>(R.id.fragment_container).findViewById<RecyclerView>(R.id.recycler_view)
            .getChildAt(position).performClick()
        settle()
    }

    /**
     * Titles are read from the action bar, which each screen sets; the cast fails for an activity
     * that is not an AppCompatActivity.
     */
    private fun title(activity: Activity) = (activity as AppCompatActivity).supportActionBar!!.title.toString()

    /** The enrolled courses as Track Now opens them after a course code. */
    private fun enrolled(): CoursesActivity = start(CoursesActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), CoursesActivity::class.java)
            .putExtra("intent_courses_type", 1)
            .putExtra("intent_options", hashMapOf("is_enrolled" to "true"))
            .putExtra("intent_list_type", 1))

    @Test
    fun categoriesListTheirCoursesAndOpenInfoHomeAndInstructions() {
        logIn("sam@example.test", "Passw0rd!")
        val main = start(MainActivity::class.java)
        // The drawer item only records an Intent, which is then started by hand.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_courses, 0)
        val courses = start(CoursesActivity::class.java, nextStarted(main))
        assertEquals("Course Categories", title(courses))
        // Each category shows its name and then its description.
        assertEquals(listOf("Going further", "Deeper topics", "Getting started", "First courses"), shown(courses))

        // Row 1 is Getting started (cc1), whose courses come from its own endpoint, so just two
        // course requests are logged.
        row(courses, 1)
        assertEquals("Courses: Getting started", title(courses))
        // c3 shows its cost where the enrolled course shows ENROLLED.
        assertEquals(listOf("Talking to kids", "Age-appropriate words.", "$9", "Co-parenting 101", "Start here.", "ENROLLED"),
            shown(courses))
        assertEquals(listOf("GET /apps/1/course_categories", "GET /course_categories/cc1/courses"),
            server.requests().filter { it.contains("course") })

        row(courses, 0)
        assertEquals("Course Info", title(courses))
        assertEquals(listOf("Talking to kids", "Age-appropriate words.", "Words for each age.", "Buy now"), shown(courses))
        // For a course not joined, the bar opens the browser on enroll_url instead of starting
        // lessons.
        courses.findViewById<View>(R.id.callActionBar).performClick()
        val browser = nextStarted(courses)!!
        assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
        assertEquals("http://127.0.0.1/enroll/c3", browser.dataString)

        // Back returns to the category's course list, where row 1 is the enrolled c1, which opens
        // Course Home.
        courses.onBackPressed()
        settle()
        row(courses, 1)
        assertEquals("Course Home", title(courses))
        assertEquals(listOf("Co-parenting 101", "Alex Morgan", "Start here.", "A four-lesson course.", "Instructions",
            "Start Course"), shown(courses))
        click(courses, R.id.instructionBar)
        assertEquals("Course Instructions", title(courses))
        assertEquals(listOf("Co-parenting 101", "Do one lesson a day."), shown(courses))

        // The enrolled list shows c2 before c1, and its fetch with is_enrolled=true is the last
        // request.
        val mine = enrolled()
        assertEquals("My Courses", title(mine))
        assertEquals(listOf("Court preparation", "Practical steps.", "ENROLLED", "Co-parenting 101", "Start here.", "ENROLLED"),
            shown(mine))
        assertEquals("GET /apps/1/courses?is_enrolled=true", server.requests().last())
    }

    @Test
    fun noEnrolledCourseAndAFailingServerShowTheirMessages() {
        logIn("chris@example.test", "Secret#123")
        val mine = enrolled()
        // The member has no enrolled course, so the list shows the no-content dialog, and Ok
        // finishes the screen.
        assertEquals(listOf("No Content", "You are not enrolled in any course.", "Ok"), dialogTexts())
        clickDialog("Ok")
        assertTrue(mine.isFinishing)

        // The list is started while the server answers 500; finally stops that server even when an
        // assertion fails.
        val failing = failingServer(500)
        try {
            val courses = start(CoursesActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), CoursesActivity::class.java).putExtra("intent_courses_type", 0))
            assertEquals(listOf("Error", "The content could not be loaded.", "Ok"), dialogTexts())
            clickDialog("Ok")
            assertTrue(courses.isFinishing)
        } finally {
            failing.stop(0)
        }
    }

    @Test
    fun courseHomeWithoutInstructionsOrModulesSaysSoInsteadOfOpeningThem() {
        logIn("sam@example.test", "Passw0rd!")
        val mine = enrolled()
        // Row 0 of the enrolled list is c2, which setup left with no modules.
        row(mine, 0)
        assertEquals(listOf("Court preparation", "Jordan Lee", "Practical steps.", "Get ready for court.", "Instructions",
            "Start Course"), shown(mine))
        click(mine, R.id.instructionBar)
        assertEquals(listOf("No Content", "There are no instructions.", "Ok"), dialogTexts())
        clickDialog("Ok")
        click(mine, R.id.callActionBar)
        assertEquals(listOf("No Content", "This course has no lessons yet.", "Ok"), dialogTexts())
        clickDialog("Ok")
        assertEquals("Course Home", title(mine))
        // Both taps end in dialogs without any lesson request being made.
        assertTrue(server.requests().none { it.contains("course_lessons") })
    }
}
