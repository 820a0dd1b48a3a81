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
import com.zalnolia.divorceddadvocate.ui.activities.LessonsActivity
import com.zalnolia.divorceddadvocate.ui.activities.MessagesActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LessonMessageTest : ServerTest() {

    private fun <A : Activity> open(type: Class<A>, extras: Intent.() -> Unit = {}) =
        start(type, Intent(RuntimeEnvironment.getApplication(), type).apply(extras))

    private fun shown(activity: Activity) = texts(activity.findViewById(R.id.fragment_container))

    private fun title(activity: Activity) = (activity as AppCompatActivity).supportActionBar!!.title.toString()

    private fun rowView(activity: Activity, position: Int): View =
        activity.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(position)!!.itemView

    private fun row(activity: Activity, position: Int) {
        rowView(activity, position).performClick()
        settle()
    }

    @Test
    fun topicLessonsOpenTheirSectionsAndSaveTheJournal() {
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
        println("OUT " + title(activity) + shown(activity) + server.requests())
        row(activity, 1)
        println("OUT " + title(activity) + shown(activity))
        val s2 = rowView(activity, 1)
        s2.findViewById<EditText>(R.id.answer1).setText("That we both love them.")
        s2.findViewById<View>(R.id.journalBtn).performClick()
        settle()
        println("OUT " + ShadowToast.getTextOfLatestToast())
        val record = Realm.getDefaultInstance().where(JournalRecord::class.java).equalTo("id", "s2").findFirst()!!
        println("OUT " + listOf(record.title, record.question1, record.answer1))
        val again = open(LessonsActivity::class.java, extras)
        row(again, 1)
        println("OUT " + shown(again))
    }
}
