package com.zalnolia.divorceddadvocate

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.CoursesActivity
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import contentserver.ContentServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CourseListTest : ServerTest() {

    /** The sample data plus a second course in "Getting started"; Sam is enrolled in c1 and c2. */
    @Before
    fun twoCoursesPerList() {
        val data = JsonParser.parseString(File("../stubs/data/sample.json").readText()).asJsonObject
        val courses = data.getAsJsonArray("courses")
        val c3 = courses[1].deepCopy().asJsonObject
        c3.addProperty("id", "c3")
        c3.addProperty("title", "Talking to kids")
        c3.addProperty("short_description", "Age-appropriate words.")
        c3.addProperty("cost", "$9")
        c3.addProperty("enroll_text", "Buy now")
        c3.addProperty("enroll_url", "http://127.0.0.1/enroll/c3")
        c3.addProperty("course_category_id", "cc1")
        c3.addProperty("unlock_code", "734567")
        courses.add(c3)
        data.getAsJsonArray("members")[0].asJsonObject.getAsJsonArray("course_ids").add("c2")
        restart(data.toString())
    }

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

    private fun title(activity: Activity) = (activity as AppCompatActivity).supportActionBar!!.title.toString()

    @Test
    fun categoriesListTheirCoursesAndOpenInfoHomeAndInstructions() {
        logIn("sam@example.test", "Passw0rd!")
        val main = start(MainActivity::class.java)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_courses, 0)
        val courses = start(CoursesActivity::class.java, nextStarted(main))
        println("T " + title(courses) + " " + shown(courses))
        row(courses, 1)
        println("T " + title(courses) + " " + shown(courses))
        row(courses, 0)
        println("T " + title(courses) + " " + shown(courses))
        courses.findViewById<View>(R.id.callActionBar).performClick()
        println("B " + nextStarted(courses))
        courses.onBackPressed()
        settle()
        row(courses, 1)
        println("T " + title(courses) + " " + shown(courses))
        click(courses, R.id.instructionBar)
        println("T " + title(courses) + " " + shown(courses))
        println("REQ " + server.requests())

        val enrolled = start(CoursesActivity::class.java, Intent(main, CoursesActivity::class.java)
            .putExtra("intent_courses_type", 1)
            .putExtra("intent_options", hashMapOf("is_enrolled" to "true"))
            .putExtra("intent_list_type", 1))
        println("T " + title(enrolled) + " " + shown(enrolled))
        println("REQ " + server.requests())
    }
}
