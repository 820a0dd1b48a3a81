/*
 * Checks the resource, product and tip lists and their detail screens under Robolectric against a
 * test server. For each screen it checks which request goes out, the title and the texts shown,
 * and which activity a tap starts. Screens are opened with intents carrying the extras that a
 * topic row, a drawer item, a notification or an event button would put; small Intent lambdas here
 * build those extras. Helpers read the action bar title and the texts inside the fragment
 * container, tap rows or views, and go back, each settling afterwards. serveSample edits the
 * sample data before a test, so the server can return an extra topic link, empty arrays or a
 * broken apps object.
 */
package com.zalnolia.divorceddadvocate

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zalnolia.divorceddadvocate.data.Resource
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.ProductActivity
import com.zalnolia.divorceddadvocate.ui.activities.ProductsActivity
import com.zalnolia.divorceddadvocate.ui.activities.ResourceActivity
import com.zalnolia.divorceddadvocate.ui.activities.ResourcesActivity
import com.zalnolia.divorceddadvocate.ui.activities.TipActivity
import com.zalnolia.divorceddadvocate.ui.activities.TipsActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceProductTipTest : ServerTest() {

    /**
     * Builds an explicit intent for the class, applies the extras lambda to it and starts it. With
     * the default lambda the intent has no extras.
     */
    private fun <A : Activity> open(type: Class<A>, extras: Intent.() -> Unit = {}) =
        start(type, Intent(RuntimeEnvironment.getApplication(), type).apply(extras))

    /** The extras a topic's row puts on the list it opens. */
    private fun topic(id: String, name: String): Intent.() -> Unit = {
        putExtra("intent_options", hashMapOf("topic_id" to id))
        putExtra("intent_title", name)
        putExtra("intent_list_type", 2)
    }

    /**
     * Adds topicId to topic_ids of the item at a 0-based position in the kind array, so position 1
     * puts the second item into that topic as well.
     */
    private fun alsoInTopic(data: JsonObject, kind: String, position: Int, topicId: String) =
        data.getAsJsonArray(kind)[position].asJsonObject.getAsJsonArray("topic_ids").add(topicId)

    /**
     * Only texts inside the fragment container count here; the toolbar title is read separately by
     * title().
     */
    private fun shown(activity: Activity) = texts(activity.findViewById(R.id.fragment_container))

    /**
     * The title comes from the support action bar. The cast and the !! throw if the activity is
     * not an AppCompatActivity or has no bar.
     */
    private fun title(activity: Activity) = (activity as AppCompatActivity).supportActionBar!!.title.toString()

    private fun visibility(activity: Activity, id: Int) = activity.findViewById<View>(R.id.fragment_container).findViewById<View>(id).visibility

    /** Taps the row showing text, then settles. */
    private fun row(activity: Activity, text: String) {
        // Only rows laid out as children of the recycler view are searched, and first throws if no
        // row shows the text.
        val rows = activity.findViewById<RecyclerView>(R.id.recycler_view)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { text in texts(it) }.performClick()
        settle()
    }

    private fun tap(activity: Activity, id: Int): Intent? {
        // Returns the intent the click started, or null when it started nothing. The tests use
        // null to show that a bar or an area opens nothing.
        activity.findViewById<View>(R.id.fragment_container).findViewById<View>(id).performClick()
        return nextStarted(activity)
    }

    private fun back(activity: Activity) {
        // Back from a detail returns to the list in the same activity, so another row can be
        // tapped.
        activity.onBackPressed()
        settle()
    }

    @Test
    fun topicResourcesOpenTheirDetail() {
        // The second resource is added to topic t1, so the topic list shows two rows.
        serveSample { alsoInTopic(it, "resources", 1, "t1") }
        val activity = open(ResourcesActivity::class.java, topic("t1", "Custody"))
        assertEquals("Resources: Custody", title(activity))
        assertEquals(listOf("Legal aid finder", "Find help near you.", "Parenting plan template", "A starting point."),
            shown(activity))
        // A topic list fetches through the topic path, not through the app content path.
        assertEquals(listOf("GET /topics/t1/resources"), server.requests())

        row(activity, "Legal aid finder")
        assertEquals("Resource", title(activity))
        assertEquals(listOf("Legal aid finder", "Find help near you.", "Open"), shown(activity))
        // This resource has no video, so its video view is gone, and the bar opens the resource's
        // link in BrowserActivity.
        assertEquals(View.GONE, visibility(activity, R.id.video_view))
        val link = tap(activity, R.id.callActionBar)!!
        assertEquals(BrowserActivity::class.java.name, link.component!!.className)
        assertEquals("http://127.0.0.1/r1", link.dataString)

        back(activity)
        // The second resource has a video and no image. Tapping the video starts the player with
        // the media address.
        row(activity, "Parenting plan template")
        assertEquals(View.GONE, visibility(activity, R.id.image_view))
        val video = tap(activity, R.id.video_view)!!
        assertEquals(VideoPlayerActivity::class.java.name, video.component!!.className)
        assertEquals("http://127.0.0.1/media/r2.mp4", video.dataString)
        // a bar without a label opens nothing
        assertNull(tap(activity, R.id.callActionBar))
    }

    @Test
    fun topicProductsOpenTheirDetailAndBuyLink() {
        serveSample { alsoInTopic(it, "products", 1, "t1") }
        val activity = open(ProductsActivity::class.java, topic("t1", "Custody"))
        assertEquals("Products: Custody", title(activity))
        // shuffled by the app
        assertEquals(listOf("Coaching call", "One hour.", "Printed workbook.", "Workbook"), shown(activity).sorted())
        assertEquals(listOf("GET /topics/t1/products"), server.requests())

        row(activity, "Workbook")
        assertEquals("Product", title(activity))
        // The price sits between the title and the description, and the bar shows the product's
        // own label.
        assertEquals(listOf("Workbook", "$19.99", "Printed workbook.", "Buy"), shown(activity))
        val buy = tap(activity, R.id.callActionBar)!!
        assertEquals(BrowserActivity::class.java.name, buy.component!!.className)
        assertEquals("http://127.0.0.1/buy/pr1", buy.dataString)

        back(activity)
        row(activity, "Coaching call")
        assertEquals(listOf("Coaching call", "$49.00", "One hour.", "Book"), shown(activity))
        // A product with a video hides the image, and the video frame starts the player.
        assertEquals(View.GONE, visibility(activity, R.id.product_image))
        val video = tap(activity, R.id.product_videoFL)!!
        assertEquals(VideoPlayerActivity::class.java.name, video.component!!.className)
        assertEquals("http://127.0.0.1/media/pr2.mp4", video.dataString)
    }

    @Test
    fun drawerTipsOpenTheirDetail() {
        // as the drawer item starts it
        val activity = open(TipsActivity::class.java) { putExtra("intent_list_type", 0) }
        assertEquals("Tips", title(activity))
        assertEquals(listOf("Keep a calendar", "Write down every visit.", "Members: document costs", "Keep receipts."),
            shown(activity))
        // List type 0 with no options fetches the tips for the whole app.
        assertEquals(listOf("GET /apps/1/content/tips"), server.requests())

        row(activity, "Members: document costs")
        assertEquals("Tip", title(activity))
        // A tip with audio shows the player's two time labels and hides the video view.
        assertEquals(listOf("Members: document costs", "00:00", "00:00", "Keep receipts."), shown(activity))
        assertEquals(View.GONE, visibility(activity, R.id.video_view))
        // A rebuilt view releases the old player and loads the audio into its new one.
        val player = activity.findViewById<PlayerView>(R.id.audio_view).player!!
        // recreateView rebuilds the fragment's view in place. The old player must be released, and
        // the new audio view must load the same media.
        recreateView(activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!)
        assertTrue(released(player))
        assertEquals("http://127.0.0.1/media/ti2.mp3", media(activity.findViewById(R.id.audio_view)))

        back(activity)
        row(activity, "Keep a calendar")
        // A tip without audio shows only its title and text, and its audio player is hidden.
        assertEquals(listOf("Keep a calendar", "Write down every visit."), shown(activity))
        assertEquals(View.GONE, visibility(activity, R.id.audio_view))
    }

    @Test
    fun emptyAndFailedAnswersShowTheirDialogs() {
        // Empty arrays replace the sample lists, so every list and every featured screen below has
        // nothing to show.
        serveSample { it.add("resources", JsonArray()); it.add("tips", JsonArray()); it.add("products", JsonArray()) }
        open(ResourcesActivity::class.java, topic("t1", "Custody"))
        assertEquals(listOf("No Content", "There are no resources.", "Ok"), dialogTexts())
        // The featured offer and product: none to show, and a tap on the bar opens nothing.
        val featured: Intent.() -> Unit = { putExtra("intent_options", hashMapOf("featured" to "true")) }
        val offer = open(ResourceActivity::class.java, featured)
        assertEquals(listOf("No Content", "There is no offer.", "Ok"), dialogTexts())
        assertNull(tap(offer, R.id.callActionBar))
        val product = open(ProductActivity::class.java, featured)
        assertEquals(listOf("No Content", "There is no product.", "Ok"), dialogTexts())
        assertNull(tap(product, R.id.callActionBar))
        open(TipsActivity::class.java) { putExtra("intent_list_type", 0) }
        assertEquals(listOf("No Content", "There are no tips.", "Ok"), dialogTexts())
        // With no tip loaded, the video area and the bar open nothing.
        val tip = open(TipActivity::class.java) { putExtra("intent_options", hashMapOf("featured" to "true")) }
        assertNull(tap(tip, R.id.video_view))
        assertNull(tap(tip, R.id.callActionBar))

        // An empty apps object makes the products answer unusable, which shows the generic load
        // error instead of the empty-content dialog.
        serveSample { it.add("apps", JsonObject()) }
        // List type 1 is the products list as the drawer opens it.
        open(ProductsActivity::class.java) { putExtra("intent_list_type", 1) }
        assertEquals(listOf("Error", "The content could not be loaded.", "Ok"), dialogTexts())
    }

    @Test
    fun memberTipsSendTheirOptionsAndEventOffersNeedNoRequest() {
        val tips = open(TipsActivity::class.java) {
            putExtra("intent_options", hashMapOf("member_content" to "true"))
            putExtra("intent_list_type", 1)
        }
        assertEquals("Member Tips", title(tips))
        assertEquals(listOf("Members: document costs", "Keep receipts."), shown(tips))
        // The options map is sent as query parameters on the tips request.
        assertEquals(listOf("GET /apps/1/content/tips?member_content=true"), server.requests())

        // as a virtual event's offers button starts it
        val offers = open(ResourcesActivity::class.java) {
            // List type 3 takes its items from the parcelled resources in the intent. The final
            // request check shows that neither the list nor the detail fetches anything.
            putExtra("intent_list_type", 3)
            putParcelableArrayListExtra("intent_resources", arrayListOf(
                Resource(id = "v1", title = "Early bird", descr = "Half price."),
                Resource(id = "v2", title = "Workbook bundle", descr = "With the course.")))
        }
        assertEquals("Event Offers", title(offers))
        assertEquals(listOf("Early bird", "Half price.", "Workbook bundle", "With the course."), shown(offers))
        row(offers, "Workbook bundle")
        assertEquals("Event Offer", title(offers))
        assertEquals(listOf("Workbook bundle", "With the course."), shown(offers))
        assertEquals(listOf("GET /apps/1/content/tips?member_content=true"), server.requests())
    }

    @Test
    fun offersItemAndNotifiedProductAndTipShowTheFirstFeaturedOne() {
        // as the drawer's Offers item and the "product" and "tip" notifications start them
        val featured: Intent.() -> Unit = { putExtra("intent_options", hashMapOf("featured" to "true")) }
        // The featured option opens the first featured item directly, with no list in between.
        val offer = open(ResourceActivity::class.java, featured)
        assertEquals("Featured Offer", title(offer))
        assertEquals(listOf("Legal aid finder", "Find help near you.", "Open"), shown(offer))

        val product = open(ProductActivity::class.java, featured)
        assertEquals("Featured Product", title(product))
        assertEquals(listOf("Workbook", "$19.99", "Printed workbook.", "Buy"), shown(product))

        val tip = open(TipActivity::class.java, featured)
        assertEquals("Featured Tip", title(tip))
        assertEquals(listOf("Keep a calendar", "Write down every visit."), shown(tip))
        // Each screen sends its own featured=true request, in the order the screens were opened.
        assertEquals(listOf("GET /apps/1/content/resources?featured=true", "GET /apps/1/content/products?featured=true",
            "GET /apps/1/content/tips?featured=true"), server.requests())
    }
}
