package com.zalnolia.divorceddadvocate

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.zalnolia.divorceddadvocate.ui.activities.GalleriesActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GalleryTest : ServerTest() {
    @Test
    fun galleriesListOpensPhotoGridAndFullScreenViewer() {
        val intent = Intent().putExtra("intent_list_type", 0)
        val act = start(GalleriesActivity::class.java, intent.setClass(androidx.test.core.app.ApplicationProvider.getApplicationContext(), GalleriesActivity::class.java))
        val list = act.findViewById<RecyclerView>(R.id.recycler_view)
        println("TEXTS " + texts(act.window.decorView))
        println("REQ " + server.requests())
    }
}
