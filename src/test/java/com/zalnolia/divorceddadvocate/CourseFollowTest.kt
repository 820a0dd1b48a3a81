/*
 * Drives the course-following screens under Robolectric against a local content server that serves
 * the shared sample data merged with three enrolled courses. Each test opens the enrolled list
 * through follow, taps a course and Start Course, then checks the lesson shown, its sections, the
 * next and previous buttons and the module navigation screen. The navigation screen is started by
 * hand from the Intent the lesson screen recorded, and its result is handed back with
 * receiveResult, so the lesson screen gets what a real return would deliver. The server's request
 * log proves which endpoints each step calls and in what order.
 */
package com.zalnolia.divorceddadvocate

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.zalnolia.divorceddadvocate.data.CourseLesson
import com.zalnolia.divorceddadvocate.data.CourseModule
import com.zalnolia.divorceddadvocate.data.JournalRecord
import com.zalnolia.divorceddadvocate.ui.activities.CourseLessonNavigationActivity
import com.zalnolia.divorceddadvocate.ui.activities.CoursesActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import contentserver.ContentServer
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URI

/** A tall screen, so the navigation lists lay out every lesson below the module image. */
@Config(qualifiers = "h1600dp")
@RunWith(RobolectricTestRunner::class)
class CourseFollowTest : ServerTest() {

    /**
     * Three enrolled courses, listed newest first (c3, c2, c1). c1 (by sort order, next lesson cl2):
     * module 1 holds cl1-cl3, module 2 cl4-cl5; its drip sequence runs the other way. c2 (drip, last
     * completed lesson d2) and c3 (neither id; module Budgets empty) hold their lessons in one module.
     */
    private val courses = """{
      "course_categories": [],
      "courses": [
        {"id": "c1", "title": "Co-parenting 101", "is_enrolled": true, "next_lesson_id": "cl2",
         "modules": [{"id": "mo2", "name": "Module 2", "sort_order": 2}, {"id": "mo1", "name": "Module 1", "sort_order": 1}]},
        {"id": "c2", "title": "Court preparation", "is_enrolled": true, "drip_system": true, "last_completed_lesson_id": "d2",
         "modules": [{"id": "mo3", "name": "Steps", "sort_order": 1}]},
        {"id": "c3", "title": "Money matters", "is_enrolled": true,
         "modules": [{"id": "mo4", "name": "Basics", "sort_order": 1}, {"id": "mo5", "name": "Budgets", "sort_order": 2}]}
      ],
      "course_lessons": [
        {"id": "cl3", "course_id": "c1", "title": "Lesson 3", "description": "Boundaries.", "sort_order": 3, "drip_sequence": 2,
         "course_module": {"id": "mo1"}, "sections": [{"id": "s5", "text": "Say no kindly."}]},
        {"id": "cl2", "course_id": "c1", "title": "Lesson 2", "description": "Listening.", "sort_order": 2, "drip_sequence": 1,
         "course_module": {"id": "mo1"}, "sections": [
           {"id": "s2", "headline": "Listen", "title": "Hear them out", "text": "Listen first.",
            "question_1": "Who talks most?", "question_2": "Who listens most?"},
           {"id": "s3", "video_url": "http://127.0.0.1/media/s3.mp4", "image_url": "http://127.0.0.1/media/s3.png",
            "audio_url": "http://127.0.0.1/media/s3.mp3", "question": "How often should we talk?", "answer": "Once a week."}]},
        {"id": "cl1", "course_id": "c1", "title": "Lesson 1", "description": "Why.", "sort_order": 1, "drip_sequence": 3,
         "course_module": {"id": "mo1"}, "sections": [{"id": "s1", "text": "Let's begin."}]},
        {"id": "cl5", "course_id": "c1", "title": "Lesson 5", "description": "Holidays.", "sort_order": 2,
         "course_module": {"id": "mo2"}, "sections": [{"id": "s7", "text": "Plan ahead."}]},
        {"id": "cl4", "course_id": "c1", "title": "Lesson 4", "description": "Schedules.", "sort_order": 1,
         "course_module": {"id": "mo2"}, "sections": [{"id": "s6", "text": "Share a calendar."}]},
        {"id": "d1", "course_id": "c2", "title": "Filing", "sort_order": 1, "drip_sequence": 3, "course_module": {"id": "mo3"},
         "sections": [{"id": "s8", "text": "File early."}]},
        {"id": "d2", "course_id": "c2", "title": "Hearing", "sort_order": 2, "drip_sequence": 1, "course_module": {"id": "mo3"},
         "sections": [{"id": "s9", "text": "Dress well."}]},
        {"id": "d3", "course_id": "c2", "title": "Ruling", "sort_order": 3, "drip_sequence": 2, "course_module": {"id": "mo3"},
         "sections": [{"id": "s10", "text": "Stay calm."}]},
        {"id": "m2", "course_id": "c3", "title": "Saving", "sort_order": 2, "course_module": {"id": "mo4"},
         "sections": [{"id": "s11", "text": "Save a little."}]},
        {"id": "m1", "course_id": "c3", "title": "Spending", "sort_order": 1, "course_module": {"id": "mo4"},
         "sections": [{"id": "s12", "text": "Spend less."}]}
      ]
    }"""
    /**
     * The merged JSON the server serves, kept so the server restarted in the PATCH test serves the
     * same content.
     */
    private lateinit var data: String

    @Before
    fun enrolledCourses() {
        // The path is relative to the working directory the tests run in.
        val json = JsonParser.parseString(File("../stubs/data/sample.json").readText()).asJsonObject
        // JsonObject.add replaces an existing member, so each top-level key of courses overrides
        // the sample's key of that name, while keys only the sample has, such as apps, stay.
        JsonParser.parseString(courses).asJsonObject.entrySet().forEach { json.add(it.key, it.value) }
        data = json.toString()
        // The server set up before this method is replaced by one on a free port (0), and
        // app.server gets its address without the trailing slash before any screen starts.
        server.stop()
        server = ContentServer.start(0, data)
        System.setProperty("app.server", server.url().removeSuffix("/"))
    }

    /**
     * Texts of the fragment container as texts collects them; on a lesson screen the tests compare
     * the first entry to the lesson title.
     */
    private fun shown(activity: Activity) = texts(activity.findViewById(R.id.fragment_container))

    /** The lesson's section at position. */
    private fun section(activity: Activity, position: Int): View =
        activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(position)

    private fun fab(activity: Activity, id: Int) = activity.findViewById<View>(id)

    /** The enrolled course list as Track Now opens it, then the course at position, its home and Start Course. */
    private fun follow(position: Int): CoursesActivity {
        // The extras the course list reads for the enrolled list; the map becomes the
        // is_enrolled=true query seen in the request log.
        val activity = start(CoursesActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CoursesActivity::class.java)
            .putExtra("intent_courses_type", 1)
            .putExtra("intent_options", hashMapOf("is_enrolled" to "true"))
            .putExtra("intent_list_type", 1))
        // Rows follow the list order, newest first: position 0 is c3, 1 is c2 and 2 is c1.
        activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(position).performClick()
        settle()
        // Start Course on the course home; it fetches the course's lessons and shows the start
        // lesson in the same activity.
        click(activity, R.id.callActionBar)
        return activity
    }

    /** The navigation screen the lesson screen launched for its result. */
    private fun navigation(activity: Activity): Pair<Intent, CourseLessonNavigationActivity> {
        // The non-null assertion fails the test if nothing was started for a result.
        val launched = shadowOf(activity).nextStartedActivityForResult!!.intent
        // The Intent is returned too, because receiveResult needs it to match the result to its
        // request.
        return launched to start(CourseLessonNavigationActivity::class.java, launched)
    }

    /**
     * The pager's fragments are found by tag, f followed by the page index (0 modules, 1 lessons);
     * requireView throws if that page has no view.
     */
    private fun page(nav: FragmentActivity, page: Int): View =
        nav.supportFragmentManager.findFragmentByTag("f$page")!!.requireView()

    /**
     * Rows are children of the RecyclerView, so only laid-out rows can be picked, which the
     * tall-screen qualifier makes sure of.
     */
    private fun pick(nav: FragmentActivity, page: Int, row: Int) {
        page(nav, page).findViewById<RecyclerView>(R.id.recycler_view).getChildAt(row).performClick()
        settle()
    }

    private fun lessonTab(nav: CourseLessonNavigationActivity): List<String> {
        // Selecting tab 1 brings up the lessons page, and settle runs the pending work before its
        // texts are read.
        nav.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        settle()
        return texts(page(nav, 1))
    }

    /**
     * The resource id the background drawable came from, which tells the complete and not-complete
     * button styles apart.
     */
    private fun background(view: View) = shadowOf(view.background).createdFromResId

    /**
     * Reads the record stored on the server, not the app's copy; gives null when the record has no
     * is_completed key, and first throws if no record has that id.
     */
    private fun completed(id: String) =
        server.records("course_lessons").map { it.asJsonObject }.first { it["id"].asString == id }["is_completed"]?.asBoolean

    @Test
    fun followingACourseShowsItsSectionsSavesTheJournalAndMovesBetweenLessons() {
        // c1's next_lesson_id cl2 makes Lesson 2 the start, after exactly two requests: the
        // enrolled list and c1's lessons.
        val course = follow(2)
        assertEquals(listOf("GET /apps/1/courses?is_enrolled=true", "GET /courses/c1/course_lessons"), server.requests())
        assertEquals("Lesson 2", shown(course).first())
        // Section s2 has a headline, title, text and two questions, so it renders as a journal
        // with answer fields and a save button.
        val journal = section(course, 0)
        assertEquals(listOf("Listen", "Hear them out", "Listen first.", "Question: Who talks most?",
            "Question: Who listens most?", "Save Journal"), texts(journal))
        // Section s3 has video, image, audio and an expert question with its answer, so each of
        // those views is checked.
        val media = section(course, 1)
        assertEquals(listOf("How often should we talk?", "Once a week."), texts(media.findViewById(R.id.askexpert_view)))
        assertEquals(View.VISIBLE, media.findViewById<View>(R.id.image_view).visibility)
        assertEquals("http://127.0.0.1/media/s3.mp3",
            media.findViewById<PlayerView>(R.id.audio_view).player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        // Tapping the video starts the player activity with the video URL as the Intent data
        // instead of playing it in place.
        media.findViewById<View>(R.id.video_view).performClick()
        val video = nextStarted(course)!!
        assertEquals(VideoPlayerActivity::class.java.name, video.component!!.className)
        assertEquals("http://127.0.0.1/media/s3.mp4", video.dataString)

        // The saved record is keyed by section id s2, is titled with the course title, a colon and
        // the section title, and pairs each question with the answer typed.
        journal.type(R.id.answer1, "Me")
        journal.type(R.id.answer2, "Them")
        journal.findViewById<View>(R.id.journalBtn).performClick()
        assertEquals("Journal saved.", ShadowToast.getTextOfLatestToast())
        val record = Realm.getDefaultInstance().where(JournalRecord::class.java).equalTo("id", "s2").findFirst()!!
        assertEquals(listOf("Co-parenting 101: Hear them out", "Who talks most?", "Me", "Who listens most?", "Them"),
            listOf(record.title, record.question1, record.answer1, record.question2, record.answer2))

        // The audio player is taken before leaving the lesson, because its view belongs to the
        // lesson that is replaced.
        val player = media.findViewById<PlayerView>(R.id.audio_view).player as ExoPlayer
        // c1 has no drip system, so Next follows sort_order: Lesson 2 goes to Lesson 3.
        click(course, R.id.next_lesson_fab)
        assertEquals(listOf("Lesson 3", "Say no kindly.", "Mark Complete"), shown(course))
        // The lesson left releases its player, which ends the player's playback thread.
        player.playbackLooper.thread.join(5000)
        assertFalse(player.playbackLooper.thread.isAlive)
        // Two Previous taps reach Lesson 1, the lowest sort_order, where Previous is disabled.
        click(course, R.id.previous_lesson_fab)
        click(course, R.id.previous_lesson_fab)
        assertEquals(listOf("Lesson 1", "Let's begin.", "Mark Complete"), shown(course))
        assertFalse(fab(course, R.id.previous_lesson_fab).isEnabled)

        // Modules are listed by sort_order, so Module 1 comes first though mo2 comes first in the
        // JSON.
        shadowOf(course).clickMenuItem(R.id.menu_modules)
        val (launched, nav) = navigation(course)
        assertEquals(listOf("Module 1", "Module 2"), texts(page(nav, 0)))
        // Row 1 is Module 2; its lessons cl4 and cl5 are listed by sort_order, each as title and
        // then description.
        pick(nav, 0, 1)
        assertEquals(listOf("Lesson 4", "Schedules.", "Lesson 5", "Holidays."), texts(page(nav, 1)))
        // Picking a lesson finishes the navigation screen with a result, which the next lines hand
        // back to the lesson screen.
        pick(nav, 1, 1)
        assertTrue(nav.isFinishing)
        shadowOf(course).receiveResult(launched, shadowOf(nav).resultCode, shadowOf(nav).resultIntent)
        settle()
        assertEquals(listOf("Lesson 5", "Plan ahead.", "Mark Complete"), shown(course))
        // Lesson 5 has Lesson 4 before it, so Previous is enabled again.
        assertTrue(fab(course, R.id.previous_lesson_fab).isEnabled)

        // The saved answers come back when the course is opened again.
        val again = section(follow(2), 0)
        // A freshly opened c1 starts at Lesson 2 again, and its journal fields are filled from the
        // saved record.
        assertEquals(listOf("Me", "Them"), listOf(R.id.answer1, R.id.answer2).map { again.findViewById<EditText>(it).text.toString() })
    }

    @Test
    fun startLessonIsTheNextThenTheLastCompletedElseTheFirstOfTheFirstModuleWithNavigation() {
        // One course per start rule: c1 names cl2 as next, c2 names only d2 as last completed, and
        // c3 names neither.
        assertEquals("Lesson 2", shown(follow(2)).first())
        val last = follow(1)
        assertEquals("Hearing", shown(last).first())
        // Starting from a named lesson launches nothing for a result, unlike c3 below.
        assertNull(shadowOf(last).nextStartedActivityForResult)

        val neither = follow(0)
        // With neither id, the start is the first lesson by sort_order of the first module,
        // Basics: m1 Spending, though m2 is listed first.
        assertEquals(listOf("Spending", "Spend less.", "Mark Complete"), shown(neither))
        // In that case the lesson screen launches the navigation screen itself, passing the module
        // and lesson it chose as Parcelable extras.
        val (launched, nav) = navigation(neither)
        assertEquals("Basics", launched.getParcelableExtra<CourseModule>("intent_module")!!.name)
        assertEquals("m1", launched.getParcelableExtra<CourseLesson>("intent_lesson")!!.id)
        assertEquals(listOf("Basics", "Budgets"), texts(page(nav, 0)))
        // Budgets (mo5) has no lessons, so its page shows only the empty message.
        pick(nav, 0, 1)
        assertEquals(listOf("There are no lessons in this module."), texts(page(nav, 1)))
    }

    @Test
    fun dripCoursesStepByDripSequenceOthersBySortOrder() {
        // c2 uses the drip system, so steps follow drip_sequence: d2 Hearing (1), d3 Ruling (2),
        // d1 Filing (3); Previous is off at the first and Next at the last.
        val drip = follow(1)
        assertFalse(fab(drip, R.id.previous_lesson_fab).isEnabled)
        click(drip, R.id.next_lesson_fab)
        assertEquals("Ruling", shown(drip).first())
        click(drip, R.id.next_lesson_fab)
        assertEquals("Filing", shown(drip).first())
        assertFalse(fab(drip, R.id.next_lesson_fab).isEnabled)
        shadowOf(drip).clickMenuItem(R.id.menu_modules)
        // The lessons tab also lists a drip course by drip_sequence, and shows only titles, as
        // c2's lessons have no description.
        assertEquals(listOf("Hearing", "Ruling", "Filing"), lessonTab(navigation(drip).second))

        // c1's drip_sequence would put cl2, cl3, cl1 in order, but as it is not a drip course
        // Previous from cl2 goes to cl1, and the tab lists cl1 to cl3 by sort_order.
        val ordered = follow(2)
        click(ordered, R.id.previous_lesson_fab)
        assertEquals("Lesson 1", shown(ordered).first())
        assertFalse(fab(ordered, R.id.previous_lesson_fab).isEnabled)
        shadowOf(ordered).clickMenuItem(R.id.menu_modules)
        assertEquals(listOf("Lesson 1", "Why.", "Lesson 2", "Listening.", "Lesson 3", "Boundaries."),
            lessonTab(navigation(ordered).second))
    }

    @Test
    fun markingTheLastSectionCompleteSendsPatchAndIsRevertedWhenItFails() {
        val course = follow(2)
        // The complete button is shown only on the lesson's last section: hidden on section 0, not
        // yet complete on section 1.
        assertEquals(View.GONE, section(course, 0).findViewById<View>(R.id.completebtnLL).visibility)
        val button = section(course, 1).findViewById<TextView>(R.id.completeBtn)
        assertEquals(R.drawable.button, background(button))

        // The port is kept so the restarted server has the address the app already uses.
        val port = URI(server.url()).port
        // With the server stopped the PATCH fails, the error dialog shows and the button keeps its
        // not-complete background.
        server.stop()
        button.performClick()
        settle()
        assertEquals(listOf("Unexpected Error", "The content could not be loaded.", "Ok"), dialogTexts())
        assertEquals(R.drawable.button, background(button))

        // The failed attempt was reverted, so the next tap marks the lesson complete again.
        server = ContentServer.start(port, data)
        button.performClick()
        settle()
        // The server's record now has is_completed true, and the button switches to the complete
        // drawable.
        assertEquals(true, completed("cl2"))
        assertEquals(R.drawable.button_complete, background(button))
        shadowOf(course).clickMenuItem(R.id.menu_modules)
        val nav = navigation(course).second
        lessonTab(nav)
        // Lesson rows are cl1, cl2, cl3 by sort_order, so only the middle row, cl2, shows the
        // check mark.
        val rows = page(nav, 1).findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE),
            (0 until 3).map { rows.getChildAt(it).findViewById<View>(R.id.checkedIV).visibility })

        // A tap on a complete lesson sends a PATCH that sets is_completed false; the PATCH that
        // failed went to the stopped server, so this log holds exactly two.
        button.performClick()
        settle()
        assertEquals(false, completed("cl2"))
        assertEquals(R.drawable.button, background(button))
        assertEquals(listOf("PATCH /course_lessons/cl2", "PATCH /course_lessons/cl2"), server.requests().filter { it.startsWith("PATCH") })
    }
}
