/*
 * Checks the galleries list, a gallery's photo grid and the full-screen photo viewer against the
 * local content server. The galleries helper builds the Intent with the activity's newIntent and
 * lets each test add the extras of its entry point: the drawer, a topic row or a notification.
 * serveSample takes a change to the sample data before a screen starts, which gives the empty,
 * failing and extra-gallery cases. Rows are found by adapter position, so a test taps the row it
 * means even when views are recycled.
 */
package com.zalnolia.divorceddadvocate

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zalnolia.divorceddadvocate.ui.activities.GalleriesActivity
import com.zalnolia.divorceddadvocate.ui.activities.GalleryActivity
import com.zalnolia.divorceddadvocate.ui.fragments.PhotoViewerDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GalleryTest : ServerTest() {

    /**
     * extras runs with the Intent as receiver, before the activity starts.
     */
    private fun galleries(extras: Intent.() -> Unit) =
        start(GalleriesActivity::class.java, GalleriesActivity.newIntent(RuntimeEnvironment.getApplication()).apply(extras))

    private fun shown(activity: Activity) = texts(activity.findViewById(R.id.fragment_container))

    private fun title(activity: Activity) = (activity as AppCompatActivity).supportActionBar!!.title.toString()

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recycler_view)

    private fun row(activity: Activity, position: Int) {
        // findViewHolderForAdapterPosition gives null for a row not bound yet, and the !! then
        // fails the test.
        list(activity).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
    }

    @Test
    fun drawerGalleriesOpenTheirPhotoGridAndTheFullScreenViewer() {
        // as the drawer item starts it
        val activity = galleries { putExtra("intent_list_type", 0) }
        assertEquals("Galleries", title(activity))
        assertEquals(listOf("Events 2024", "Photos from our meetings.", "Outdoors", "Days out."), shown(activity))
        assertEquals(listOf("GET /apps/1/content/galleries"), server.requests())

        // Opening a gallery stays in the same activity: the title becomes its name and the list
        // becomes a grid of its two photos.
        row(activity, 0)
        assertEquals("Events 2024", title(activity))
        assertEquals(listOf("Photos from our meetings."), shown(activity))
        val grid = list(activity)
        assertEquals(2, grid.adapter!!.itemCount)

        // Tapping the second photo opens the viewer dialog, tagged photoviewer, on pager item 1.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        val viewer = (activity as FragmentActivity).supportFragmentManager.findFragmentByTag("photoviewer") as PhotoViewerDialogFragment
        assertTrue(viewer.dialog!!.isShowing)
        val root = viewer.requireView()
        val pager = root.findViewById<ViewPager>(R.id.viewpager)
        assertEquals(1, pager.currentItem)
        assertEquals("2 of 2", root.findViewById<TextView>(R.id.count).text.toString())
        // Moving the pager updates the counter, which reads the item index plus one, of the photo
        // count.
        pager.currentItem = 0
        assertEquals("1 of 2", root.findViewById<TextView>(R.id.count).text.toString())
    }

    @Test
    fun emptyAnswerShowsNoGalleriesAndFailedAnswerShowsTheErrorDialog() {
        // An empty galleries array brings the no-content dialog.
        serveSample { it.add("galleries", JsonArray()) }
        galleries { putExtra("intent_list_type", 0) }
        assertEquals(listOf("No Content", "There are no galleries.", "Ok"), dialogTexts())
        // The notified gallery: none to show, and a tap on its bar opens nothing.
        val gallery = start(GalleryActivity::class.java, Intent(RuntimeEnvironment.getApplication(), GalleryActivity::class.java)
            .putExtra("intent_options", hashMapOf("featured" to "true")))
        assertEquals(listOf("No Content", "There is no gallery.", "Ok"), dialogTexts())
        // With no gallery loaded, tapping the bar starts nothing.
        gallery.findViewById<View>(R.id.callActionBar).performClick()
        assertNull(nextStarted(gallery))

        // An empty apps object makes the request fail, so the error dialog shows.
        serveSample { it.add("apps", JsonObject()) }
        galleries { putExtra("intent_list_type", 0) }
        assertEquals(listOf("Error", "The content could not be loaded.", "Ok"), dialogTexts())
    }

    @Test
    fun topicGalleriesComeFromTheTopicEndpointAndOneWithoutPhotosOnlyToasts() {
        // The added gallery has no photos and is tied to topic t1, so the topic's list includes
        // it.
        serveSample { data ->
            data.getAsJsonArray("galleries").add(JsonObject().apply {
                addProperty("id", "ga3")
                addProperty("name", "Coming soon")
                add("photos", JsonArray())
                add("topic_ids", JsonArray().apply { add("t1") })
            })
        }
        // as a topic's "Galleries" row starts it
        val activity = galleries {
            putExtra("intent_options", hashMapOf("topic_id" to "t1", "featured" to "true"))
            putExtra("intent_title", "Custody")
            putExtra("intent_list_type", 2)
        }
        assertEquals("Galleries: Custody", title(activity))
        assertEquals(listOf("Events 2024", "Photos from our meetings.", "Coming soon"), shown(activity))
        // The topic list is fetched from the topic's endpoint alone, and the featured option does
        // not appear in the logged request.
        assertEquals(listOf("GET /topics/t1/galleries"), server.requests())

        // Row 1 is the gallery without photos: it only toasts, and the screen keeps the topic
        // title.
        row(activity, 1)
        assertEquals("This gallery has no photos.", ShadowToast.getTextOfLatestToast())
        assertEquals("Galleries: Custody", title(activity))
    }

    @Test
    fun notifiedGalleryShowsTheFirstFeaturedOne() {
        // as the "gallery" notification starts it
        val intent = Intent(RuntimeEnvironment.getApplication(), GalleryActivity::class.java)
            .putExtra("intent_options", hashMapOf("featured" to "true"))
        val activity = start(GalleryActivity::class.java, intent)
        // The featured option becomes a query parameter, and the first gallery returned is shown
        // at once with its two photos.
        assertEquals(listOf("GET /apps/1/content/galleries?featured=true"), server.requests())
        assertEquals("Events 2024", title(activity))
        assertEquals(listOf("Photos from our meetings."), shown(activity))
        assertEquals(2, list(activity).adapter!!.itemCount)
    }
}
