/*
 * Exercises the lesson and message screens under Robolectric against the sample content server. It
 * covers topic and member lesson lists, the lesson detail with its sections and journal, message
 * lists filtered by tag, and the single featured lesson or message that a notification opens. Each
 * test launches an activity through open() with the extras the app would pass, sometimes after
 * serveSample has edited the served JSON. It then compares the texts under the fragment container,
 * the toolbar title and the logged request lines. Row taps go through RecyclerView and are
 * followed by settle() before any view is read.
 */
package com.zalnolia.divorceddadvocate

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zalnolia.divorceddadvocate.data.JournalRecord
import com.zalnolia.divorceddadvocate.ui.activities.LessonActivity
import com.zalnolia.divorceddadvocate.ui.activities.LessonsActivity
import com.zalnolia.divorceddadvocate.ui.activities.MessageActivity
import com.zalnolia.divorceddadvocate.ui.activities.MessagesActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * Request checks compare the whole server log, so every request a screen makes during a test shows
 * up in those lists.
 */
@RunWith(RobolectricTestRunner::class)
class LessonMessageTest : ServerTest() {

    /**
     * Builds the intent for type on the application context and lets the caller add extras in a
     * receiver lambda. With the default empty lambda, the screen starts with no extras.
     */
    private fun <A : Activity> open(type: Class<A>, extras: Intent.() -> Unit = {}) =
        start(type, Intent(RuntimeEnvironment.getApplication(), type).apply(extras))

    /**
     * All texts under the fragment container in view order, so list rows contribute their title
     * and subtitle one after another.
     */
    private fun shown(activity: Activity) = texts(activity.findViewById(R.id.fragment_container))

    /**
     * The cast fails for an activity that is not an AppCompatActivity, and the !! fails when it
     * has no action bar.
     */
    private fun title(activity: Activity) = (activity as AppCompatActivity).supportActionBar!!.title.toString()

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recycler_view)

    private fun rowView(activity: Activity, position: Int): View =
        list(activity).findViewHolderForAdapterPosition(position)!!.itemView

    /** Taps the row showing text (messages come shuffled). */
    private fun row(activity: Activity, text: String) {
        // Searches the attached child views instead of adapter positions, so the row is found
        // wherever the shuffle placed it; first() throws when no row shows the text.
        val rows = list(activity)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { text in texts(it) }.performClick()
        settle()
    }

    /**
     * A member-only lesson whose sections array is empty, used to reach the no-sections dialog.
     */
    private fun memberLesson(id: String, title: String) = JsonObject().apply {
        addProperty("id", id)
        addProperty("title", title)
        addProperty("member_content", true)
        add("sections", JsonArray())
    }

    @Test
    fun topicLessonsOpenTheirSectionsAndSaveTheJournal() {
        // Adds topic t1 to the second served lesson and media URLs to the first section of the
        // first lesson.
        serveSample { data ->
            val lessons = data.getAsJsonArray("lessons")
            lessons[1].asJsonObject.add("topic_ids", JsonArray().apply { add("t1") })
            lessons[0].asJsonObject.getAsJsonArray("sections")[0].asJsonObject.apply {
                addProperty("video_url", "http://127.0.0.1/media/s1.mp4")
                addProperty("image_url", "http://127.0.0.1/media/s1.jpg")
                addProperty("audio_url", "http://127.0.0.1/media/s1.mp3")
            }
        }
        // as a topic's "Lessons" row starts it
        val extras: Intent.() -> Unit = {
            putExtra("intent_options", hashMapOf("topic_id" to "t1"))
            putExtra("intent_title", "Custody")
            putExtra("intent_list_type", 2)
        }
        val activity = open(LessonsActivity::class.java, extras)
        assertEquals("Lessons: Custody", title(activity))
        // reversed from the server's order
        assertEquals(listOf("Members: handling conflict", "One section.", "Talking to your children", "Three sections."),
            shown(activity))
        // The list comes from the topic path alone; no app content request is made.
        assertEquals(listOf("GET /topics/t1/lessons"), server.requests())

        // Position 1 of the reversed list is the lesson titled "Talking to your children".
        rowView(activity, 1).performClick()
        settle()
        assertEquals("Lesson", title(activity))
        // The audio player's two time labels read 00:00 before anything plays.
        val player = listOf("00:00", "00:00")
        assertEquals(listOf("Talking to your children", "Start", "Why it matters", "Children need clear words.") + player +
            listOf("Your notes", "Question: What will you say?", "Save Journal",
                "Should I explain the reasons?", "Keep it simple and age-appropriate."), shown(activity))
        // In the detail, the recycler rows are the lesson's sections. Section 0 carries the media
        // URLs added above, so its image and audio rows are visible.
        val s1 = rowView(activity, 0)
        assertEquals(View.VISIBLE, s1.findViewById<View>(R.id.image_view).visibility)
        assertEquals(View.VISIBLE, s1.findViewById<View>(R.id.audioLL).visibility)
        // Tapping the video starts the player with the section's video URL as its data.
        s1.findViewById<View>(R.id.video_view).performClick()
        val video = nextStarted(activity)!!
        assertEquals(VideoPlayerActivity::class.java.name, video.component!!.className)
        assertEquals("http://127.0.0.1/media/s1.mp4", video.dataString)

        // Section 1 holds the journal question. Its save button stores a record keyed by the
        // section id s2, titled with the lesson title and the section title joined by a colon.
        val s2 = rowView(activity, 1)
        s2.findViewById<EditText>(R.id.answer1).setText("That we both love them.")
        s2.findViewById<View>(R.id.journalBtn).performClick()
        settle()
        assertEquals("Journal saved.", ShadowToast.getTextOfLatestToast())
        val record = Realm.getDefaultInstance().where(JournalRecord::class.java).equalTo("id", "s2").findFirst()!!
        assertEquals(listOf("Talking to your children: Your notes", "What will you say?", "That we both love them."),
            listOf(record.title, record.question1, record.answer1))

        // opened again, the section shows the saved answer
        val again = open(LessonsActivity::class.java, extras)
        rowView(again, 1).performClick()
        settle()
        // Reopening the list and then the lesson prefills the answer from the stored record.
        assertEquals("That we both love them.", rowView(again, 1).findViewById<EditText>(R.id.answer1).text.toString())
    }

    @Test
    fun memberMessagesOpenTheirSections() {
        // as the member screen's Messages button starts it with "All" picked
        val activity = open(MessagesActivity::class.java)
        assertEquals("Messages", title(activity))
        // Even indexes are row titles and odd ones their second line; sorting removes the shuffled
        // order.
        assertEquals(listOf("Monthly update", "Welcome, member"), shown(activity).filterIndexed { i, _ -> i % 2 == 0 }.sorted())
        assertEquals(listOf("GET /apps/1/content/messages"), server.requests())

        row(activity, "Welcome, member")
        assertEquals("Message", title(activity))
        assertEquals(listOf("Welcome, member", "Hello", "Thanks for joining."), shown(activity))

        // Back returns from the message detail to the list before the next row is tapped.
        activity.onBackPressed()
        settle()
        row(activity, "Monthly update")
        // A message without sections opens a dialog instead of the detail, so the title stays
        // "Messages".
        assertEquals(listOf("No Content", "This message has no sections.", "OK"), dialogTexts())
        assertEquals("Messages", title(activity))
    }

    @Test
    fun emptyLessonsAndFailedMessagesShowTheirDialogs() {
        // An empty lessons array brings up the no-lessons dialog rather than an empty list.
        serveSample { it.add("lessons", JsonArray()) }
        open(LessonsActivity::class.java) {
            putExtra("intent_options", hashMapOf("member_content" to "true"))
            putExtra("intent_list_type", 1)
        }
        assertEquals(listOf("No Content", "There are no lessons.", "Ok"), dialogTexts())

        // With apps replaced by an empty object, the messages request under app 1 fails and the
        // error dialog appears.
        serveSample { it.add("apps", JsonObject()) }
        open(MessagesActivity::class.java)
        assertEquals(listOf("Error", "The content could not be loaded.", "Ok"), dialogTexts())
    }

    @Test
    fun memberListsSendTheirOptionsAndALessonWithoutSectionsShowsItsDialog() {
        // Adds a member lesson with no sections to the served lessons.
        serveSample { it.getAsJsonArray("lessons").add(memberLesson("l3", "Members: new partners")) }
        val lessons = open(LessonsActivity::class.java) {
            putExtra("intent_options", hashMapOf("member_content" to "true"))
            putExtra("intent_list_type", 1)
        }
        assertEquals("Member Lessons", title(lessons))
        // Only member lessons are listed, newest first. The added lesson has no sections, so it
        // shows no count line under its title.
        assertEquals(listOf("Members: new partners", "Members: handling conflict", "One section."), shown(lessons))
        rowView(lessons, 0).performClick()
        settle()
        // Opening a lesson with no sections shows a dialog and leaves the list and its title in
        // place.
        assertEquals(listOf("No Content", "This lesson has no sections.", "OK"), dialogTexts())
        assertEquals("Member Lessons", title(lessons))

        // a tag picked on the member screen
        val messages = open(MessagesActivity::class.java) { putExtra("intent_options", hashMapOf("tag_id" to "g1")) }
        assertEquals(listOf("Welcome, member", "A note for members."), shown(messages))
        // Options become query parameters on the app content path: member_content for lessons,
        // tag_id for messages.
        assertEquals(listOf("GET /apps/1/content/lessons?member_content=true", "GET /apps/1/content/messages?tag_id=g1"),
            server.requests())
    }

    @Test
    fun theActionBarDoesNothingWhileNoMessageOrLessonIsShown() {
        // With both lists empty, the single-item screens have nothing loaded.
        serveSample { it.add("messages", JsonArray()); it.add("lessons", JsonArray()) }
        val featured: Intent.() -> Unit = { putExtra("intent_options", hashMapOf("featured" to "true")) }
        val message = open(MessageActivity::class.java, featured)
        click(message, R.id.callActionBar)
        // Tapping the action bar with nothing loaded starts no activity.
        assertNull(nextStarted(message))
        val lesson = open(LessonActivity::class.java, featured)
        click(lesson, R.id.callActionBar)
        assertNull(nextStarted(lesson))
    }

    @Test
    fun notifiedLessonAndMessageShowTheFirstFeaturedOne() {
        // as the "lesson" and "message" notifications start them
        val featured: Intent.() -> Unit = { putExtra("intent_options", hashMapOf("featured" to "true")) }
        // featured=true makes the screen request featured lessons and show the first one.
        val lesson = open(LessonActivity::class.java, featured)
        assertEquals("Featured Lesson", title(lesson))
        assertEquals(listOf("Talking to your children", "Start", "Why it matters", "Children need clear words.",
            "Your notes", "Question: What will you say?", "Save Journal",
            "Should I explain the reasons?", "Keep it simple and age-appropriate."), shown(lesson))

        val message = open(MessageActivity::class.java, featured)
        assertEquals("Featured Message", title(message))
        assertEquals(listOf("Welcome, member", "Hello", "Thanks for joining."), shown(message))
        // Each screen makes exactly one request, and each carries the featured filter.
        assertEquals(listOf("GET /apps/1/content/lessons?featured=true", "GET /apps/1/content/messages?featured=true"),
            server.requests())
    }
}
