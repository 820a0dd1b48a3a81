/*
 * Shows events in a two-page swipeable pager with fixed tabs, where each page is an
 * EventListFragment filtered by a category option. onCreate sets up the layout inherited from
 * BaseActivity and wires the adapter to the view pager. It then attaches a TabLayoutMediator so
 * that tabs and pages stay in step, and finally selects a starting tab from the launch intent. Tab
 * titles and analytics screen names both come from the event_tab_text string array, indexed by
 * page position, so that array must cover every page counted by TAB_NUMBER.
 */
package com.zalnolia.divorceddadvocate.ui.activities

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.ui.fragments.EventListFragment
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Read by getItemCount. The mediator builds one tab per page, so this is also the tab count.
 */
private const val TAB_NUMBER = 2

private const val TAG = "EventsActivity"

class EventsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        super.getDrawer()!!.showBackButton(true)
        if (supportActionBar != null)
            supportActionBar!!.title = getString(R.string.actionbar_calendar_event_text)

        // NOSENSOR keeps the screen in the device's natural orientation, however the device is
        // rotated.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR

        super.getBinding().tabLayout.visibility = View.VISIBLE
        binding.tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.light))

        binding.tabLayout.tabMode = TabLayout.MODE_FIXED;
        val tabsPagerAdapter = TabsPagerAdapter(supportFragmentManager)
        // The adapter is set before TabLayoutMediator.attach below, which reads its item count to
        // build the tabs.
        super.getBinding().tabsViewpager.adapter = tabsPagerAdapter
        super.getBinding().tabsViewpager.isUserInputEnabled = true
        super.getBinding().tabsViewpager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                UtilMethods.printLogInfo(
                    TAG,
                    "Selected_Page ",
                    position.toString()
                )

                // Position indexes the array directly, so the array needs an entry for every page;
                // for example, swiping to page 1 reports the array's second entry as the screen
                // name.
                val tabArray : Array<String> = resources.getStringArray(R.array.event_tab_text)
                val title = tabArray[position]
                setCurrentScreenEventForAnalytics(title)

            }
        })

        // The strategy runs once per tab as attach() builds the tabs, and it labels each tab from
        // the same array that analytics uses.
        TabLayoutMediator(super.getBinding().tabLayout, super.getBinding().tabsViewpager, TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            val tabArray : Array<String> = resources.getStringArray(R.array.event_tab_text)
            tab.text = tabArray[position]
        }).attach()

        // This comes after attach() because the tabs exist only once the mediator has built them.
        // Selecting a tab also moves the pager to that page, which fires onPageSelected.
        if (intent.extras != null) {
            // If the intent has extras but no "intent_tab", the online tab is chosen.
            val selectedTab = intent.extras!!.getInt("intent_tab", Constants.TAB_EVENT_ONLINE)
            val tab = super.getBinding().tabLayout.getTabAt(selectedTab)
            tab!!.select()
        }

        UtilMethods.showLoading(this)
    }

    /**
     * Creates fragments on demand for each page, tied to this activity's lifecycle.
     * FragmentStateAdapter saves and restores their state.
     */
    private inner class TabsPagerAdapter(fm: FragmentManager) : FragmentStateAdapter(fm,lifecycle) {
        override fun createFragment(position: Int): Fragment {
            var fragment: Fragment
            val args = Bundle()
            val tabsOptions = HashMap<String, String>()
            when (position) {
                // Both event tabs use EventListFragment and differ only in the "category" value
                // placed in the option map.
                Constants.TAB_EVENT_ONLINE -> {
                    tabsOptions["category"] = "Online"
                    // HashMap is Serializable, which putSerializable requires. The fragment
                    // receives the whole map under "intent_options".
                    args.putSerializable("intent_options", tabsOptions)
                    fragment = EventListFragment()
                    fragment.arguments = args
                }
                Constants.TAB_EVENT_INPERSON -> {
                    tabsOptions["category"] = "Live"
                    args.putSerializable("intent_options", tabsOptions)
                    fragment = EventListFragment()
                    fragment.arguments = args
                }

                else -> fragment = Fragment()
            }
            fragment.arguments = args
            return fragment
        }

        override fun getItemCount(): Int {
            return TAB_NUMBER
        }



    }

    companion object {
        /**
         * The intent carries no extras, so no tab is selected explicitly and the pager opens on
         * its first page.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, EventsActivity::class.java)
        }
    }
}
