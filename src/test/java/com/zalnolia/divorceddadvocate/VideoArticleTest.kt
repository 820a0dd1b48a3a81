package com.zalnolia.divorceddadvocate

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideosActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoArticleTest : ServerTest() {
    @Test
    fun explore() {
        val main = start(MainActivity::class.java)
        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        settle()
        println("TEXTS " + texts(main.window.decorView))
        println("REQ " + server.requests())
        val ctx = RuntimeEnvironment.getApplication()
        val act = start(VideosActivity::class.java, Intent(ctx, VideosActivity::class.java))
        val list = act.findViewById<RecyclerView>(R.id.recycler_view)
        println("TEXTS2 " + texts(act.window.decorView) + " " + list.adapter?.itemCount)
        println("REQ " + server.requests())
    }
}
