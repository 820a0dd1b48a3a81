package com.zalnolia.divorceddadvocate

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.zalnolia.divorceddadvocate.ui.activities.CourseLessonNavigationActivity
import com.zalnolia.divorceddadvocate.ui.activities.CoursesActivity
import contentserver.ContentServer
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CourseFollowTest : ServerTest() {

    /**
     * Three enrolled courses. c1 (by order, next lesson cl2): module 1 holds cl1-cl3, module 2
     * cl4-cl5. c2 (drip, last completed lesson d2) and c3 (neither id) hold one module each.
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
        {"id": "cl3", "course_id": "c1", "title": "Lesson 3", "description": "Boundaries.", "sort_order": 3, "course_module": {"id": "mo1"},
         "sections": [{"id": "s5", "text": "Say no kindly."}]},
        {"id": "cl2", "course_id": "c1", "title": "Lesson 2", "description": "Listening.", "sort_order": 2, "course_module": {"id": "mo1"},
         "sections": [
           {"id": "s2", "headline": "Listen", "title": "Hear them out", "text": "Listen first.",
            "question_1": "Who talks most?", "question_2": "Who listens most?"},
           {"id": "s3", "video_url": "http://127.0.0.1/media/s3.mp4", "image_url": "http://127.0.0.1/media/s3.png",
            "audio_url": "http://127.0.0.1/media/s3.mp3", "question": "How often should we talk?", "answer": "Once a week."}]},
        {"id": "cl1", "course_id": "c1", "title": "Lesson 1", "description": "Why.", "sort_order": 1, "course_module": {"id": "mo1"},
         "sections": [{"id": "s1", "text": "Let's begin."}]},
        {"id": "cl5", "course_id": "c1", "title": "Lesson 5", "description": "Holidays.", "sort_order": 2, "course_module": {"id": "mo2"},
         "sections": [{"id": "s7", "text": "Plan ahead."}]},
        {"id": "cl4", "course_id": "c1", "title": "Lesson 4", "description": "Schedules.", "sort_order": 1, "course_module": {"id": "mo2"},
         "sections": [{"id": "s6", "text": "Share a calendar."}]},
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

    @Before
    fun enrolledCourses() {
        val data = JsonParser.parseString(File("../stubs/data/sample.json").readText()).asJsonObject
        JsonParser.parseString(courses).asJsonObject.entrySet().forEach { data.add(it.key, it.value) }
        server.stop()
        server = ContentServer.start(0, data.toString())
        System.setProperty("app.server", server.url().removeSuffix("/"))
    }

    private fun shown(activity: Activity) = texts(activity.findViewById(R.id.fragment_container))

    private fun title(activity: Activity) = (activity as AppCompatActivity).supportActionBar!!.title.toString()

    /** The enrolled course list as Track Now opens it, then the course at position, its home and Start Course. */
    private fun follow(position: Int): CoursesActivity {
        val activity = start(CoursesActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CoursesActivity::class.java)
            .putExtra("intent_courses_type", 1)
            .putExtra("intent_options", hashMapOf("is_enrolled" to "true"))
            .putExtra("intent_list_type", 1))
        activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(position).performClick()
        settle()
        click(activity, R.id.callActionBar)
        return activity
    }

    @Test
    fun explore() {
        val c3 = follow(0)
        val launched = shadowOf(c3).nextStartedActivityForResult!!.intent
        val nav = start(CourseLessonNavigationActivity::class.java, launched)
        println("NAV " + title(nav) + " " + texts(nav.window.decorView))
        val pager = nav.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.tabs_viewpager)
        val page0 = nav.supportFragmentManager.findFragmentByTag("f0")!!.requireView()
        page0.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(1).performClick(); settle()
        println("NAV1 " + pager.currentItem + " " + texts(nav.supportFragmentManager.findFragmentByTag("f1")!!.requireView()))
        nav.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout).getTabAt(0)!!.select(); settle()
        nav.supportFragmentManager.findFragmentByTag("f0")!!.requireView().findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick(); settle()
        val p1 = nav.supportFragmentManager.findFragmentByTag("f1")!!.requireView()
        println("NAV2 " + pager.currentItem + " " + texts(p1))
        p1.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(1).performClick(); settle()
        println("RES " + shadowOf(nav).resultCode + " " + shadowOf(nav).resultIntent?.extras + " " + nav.isFinishing)
        shadowOf(c3).receiveResult(launched, shadowOf(nav).resultCode, shadowOf(nav).resultIntent); settle()
        println("T " + title(c3) + " " + shown(c3))

        val c1 = follow(2)
        val list = c1.findViewById<RecyclerView>(R.id.recycler_view)
        val first = list.getChildAt(0)
        first.findViewById<android.widget.EditText>(R.id.answer1).setText("Me")
        first.findViewById<android.widget.EditText>(R.id.answer2).setText("Them")
        first.findViewById<View>(R.id.journalBtn).performClick(); settle()
        println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        val rec = io.realm.Realm.getDefaultInstance().where(com.zalnolia.divorceddadvocate.data.JournalRecord::class.java).equalTo("id", "s2").findFirst()
        println("REC " + com.google.gson.Gson().toJson(rec))
        c1.findViewById<View>(R.id.next_lesson_fab).performClick(); settle()
        c1.findViewById<View>(R.id.previous_lesson_fab).performClick(); settle()
        println("T " + title(c1) + " " + shown(c1))
        val last = list.getChildAt(1)
        val audio = last.findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.audio_view)
        println("AUDIO " + audio.player?.currentMediaItem?.localConfiguration?.uri + " " + last.findViewById<View>(R.id.audioLL).visibility)
        println("VIS video=" + last.findViewById<View>(R.id.video_view).visibility + " img=" + last.findViewById<View>(R.id.image_view).visibility)
        val btn = last.findViewById<View>(R.id.completeBtn)
        println("BG " + shadowOf(btn.background).createdFromResId)
        btn.performClick(); settle()
        println("BG " + shadowOf(btn.background).createdFromResId + " " + server.records("course_lessons") + " " + dialogTexts())
        println("IDs button=" + R.drawable.button + " complete=" + R.drawable.button_complete)
        server.stop()
        btn.performClick(); settle()
        println("BG " + shadowOf(btn.background).createdFromResId + " " + dialogTexts())
        println("R " + server.requests())
    }
}
