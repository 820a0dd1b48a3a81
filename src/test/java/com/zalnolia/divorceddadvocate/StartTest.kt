/*
 * Checks the launch path: once settled, the splash screen starts the main screen, which must have
 * an action bar, a drawer and five tabs. Selecting a tab changes the action-bar title to that
 * tab's entry.
 */
package com.zalnolia.divorceddadvocate

import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.tabs.TabLayout
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.ui.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : ServerTest() {
    @Test
    fun launcherFadesIntoMainWithToolbarDrawerAndFiveTabs() {
        val splash = start(SplashActivity::class.java)
        // Uses 40 rounds, twice settle's default, before the splash's next started intent is read.
        settle(40)
        val intent = nextStarted(splash)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)

        // Builds MainActivity from the exact intent the splash started, so any extras it set reach
        // it.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        assertNotNull((main as AppCompatActivity).supportActionBar)
        assertNotNull(main.findViewById<DrawerLayout>(R.id.drawer_layout))
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(5, tabs.tabCount)
        val titles = main.resources.getStringArray(R.array.actionbar_main_tab_text)
        // Titles are read from the resource array by index rather than fixed strings, so position
        // 0 and position 2 are checked against the same array.
        assertEquals(titles[0], main.supportActionBar!!.title)
        tabs.getTabAt(2)!!.select()
        settle()
        assertEquals(titles[2], main.supportActionBar!!.title)
    }
}
