package com.zalnolia.divorceddadvocate

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zalnolia.divorceddadvocate.ui.activities.DirectoriesActivity
import com.zalnolia.divorceddadvocate.ui.activities.TopicDirectoryActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TopicDirectoryTest : ServerTest() {

    private fun <A : Activity> open(type: Class<A>, extras: Intent.() -> Unit = {}) =
        start(type, Intent(RuntimeEnvironment.getApplication(), type).apply(extras))

    private fun title(activity: Activity) = (activity as AppCompatActivity).supportActionBar!!.title.toString()

    /** The list of the tab at position page. */
    private fun page(activity: Activity, page: Int): View =
        (activity as FragmentActivity).supportFragmentManager.findFragmentByTag("f$page")!!.requireView()

    /** Rows' texts, each row's texts joined. */
    private fun rows(list: RecyclerView): List<String> {
        val out = ArrayList<String>()
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            settle(2)
            out.add(texts(list.findViewHolderForAdapterPosition(i)!!.itemView).joinToString(" "))
        }
        return out
    }

    @Test
    fun explore() {
        val activity = open(TopicDirectoryActivity::class.java) { putExtra("intent_tab", 0) }
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        println("OUT " + title(activity) + (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        val list = page(activity, 0).findViewById<RecyclerView>(R.id.recycler_view)
        println("OUT " + rows(list) + server.requests())
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        println("OUT " + rows(list))
        tabs.getTabAt(1)!!.select()
        settle()
        println("OUT " + rows(page(activity, 1).findViewById(R.id.recycler_view)) + server.requests())

        val dirs = open(DirectoriesActivity::class.java)
        val dl = dirs.findViewById<RecyclerView>(R.id.recycler_view)
        println("OUT " + title(dirs) + rows(dl) + server.requests())
        dl.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        val tl = dirs.findViewById<RecyclerView>(R.id.recycler_view)
        println("OUT " + title(dirs) + rows(tl) + server.requests())
        val search = dirs.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_item_search).actionView as SearchView
        search.setQuery("zzz", false)
        settle()
        println("OUT " + rows(dirs.findViewById(R.id.recycler_view)))
    }
}
