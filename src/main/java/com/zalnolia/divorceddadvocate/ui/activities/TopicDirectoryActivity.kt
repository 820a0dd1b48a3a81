/*
 * Presents topics in two swipeable tabs: a plain topic list and a resources directory. onCreate
 * shows the loading indicator, sets the back button and title, and builds the pager adapter. It
 * then links the adapter to the tabs with a TabLayoutMediator and picks the starting tab from the
 * launch intent. Each page's fragment learns what to show only from a string-to-string option map
 * in its arguments. Tab labels come from two string resources chosen by position.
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
import com.zalnolia.divorceddadvocate.ui.fragments.DirectoryTopicListFragment
import com.zalnolia.divorceddadvocate.ui.fragments.TopicListFragment
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

private const val TAG = "TopicDirectoryActivity"

/**
 * Number of tabs.
 */
private const val TAB_NUMBER = 2

class TopicDirectoryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Here the loading indicator is shown before any view setup, whereas the events screen
        // shows it last.
        UtilMethods.showLoading(this)
        super.getDrawer()!!.showBackButton(true)
        if (supportActionBar != null)
            getSupportActionBar()!!.setTitle(getString(R.string.actionbar_topic_resource_text))
        // NOSENSOR keeps the screen in the device's natural orientation whatever its rotation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR

        binding.tabLayout.visibility = View.VISIBLE
        binding.tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.light))

        binding.tabLayout.tabMode = TabLayout.MODE_FIXED;
        val tabsPagerAdapter = TabsPagerAdapter(supportFragmentManager)
        // The adapter must be in place before attach below, which reads its item count to build
        // the tabs.
        binding.tabsViewpager.adapter = tabsPagerAdapter
        binding.tabsViewpager.isUserInputEnabled = true
        binding.tabsViewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The label is read back from the tab, so it matches whatever the mediator set. A
                // tab with no label reports an empty name.
                UtilMethods.printLogInfo(TAG, "Selected_Page", position.toString())
                // The page shown, first and on each switch, is the current screen.
                setCurrentScreenEventForAnalytics(binding.tabLayout.getTabAt(position)?.text?.toString() ?: "")
            }
        })

        // The strategy runs as attach() creates each tab, not on page change. So the analytics
        // calls below fire once per tab during setup, in order 0 then 1. They run again whenever
        // the tabs are rebuilt; onPageSelected above then reports the page actually shown.
        TabLayoutMediator(
            binding.tabLayout,
            binding.tabsViewpager,
            TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
                when (position) {
                    // Each labeled tab also reports its label as a screen name. A position
                    // matching neither constant leaves the tab blank and reports an empty name.
                    Constants.TAB_TOPICS -> {
                        tab.text = getString(R.string.tab_topic_text)
                        setCurrentScreenEventForAnalytics(getString(R.string.tab_topic_text))
                    }
                    Constants.TAB_TOPIC_RESOURCES -> {
                        tab.text = getString(R.string.tab_topic2_text)
                        setCurrentScreenEventForAnalytics(getString(R.string.tab_topic2_text))
                    }
                    else -> setCurrentScreenEventForAnalytics("")
                }
            }).attach()


        val extras = intent.extras
        // attach() has already built the tabs, so getTabAt can find them. Selecting one switches
        // the pager and triggers onPageSelected.
        if (extras != null) {
            // If extras exist but lack "intent_tab", the topics tab is used.
            val selectedTab = extras.getInt("intent_tab", Constants.TAB_TOPICS)
            val tab = binding.tabLayout.getTabAt(selectedTab)
            tab!!.select()
        }
    }

    /**
     * Creates each page's fragment on demand, bound to this activity's lifecycle.
     */
    private inner class TabsPagerAdapter(fm: FragmentManager) : FragmentStateAdapter(fm,lifecycle) {
        override fun createFragment(position: Int): Fragment {
            var fragment: Fragment
            val args = Bundle()
            val tabsOptions = HashMap<String, String>()
            when (position) {
                Constants.TAB_TOPICS -> {
                    // The flag is stored as the string "false" because the map holds only strings.
                    // The resources tab passes "true" instead, plus a directory name.
                    tabsOptions["listing"] = "false"

                    args.putSerializable("intent_options", tabsOptions)
                    fragment = TopicListFragment()
                    fragment.arguments = args
                }
                Constants.TAB_TOPIC_RESOURCES -> {
                    tabsOptions["listing"] = "true"
                    tabsOptions["directory"] = "Resources"
                    args.putSerializable("intent_options", tabsOptions)
                    // The resources tab uses a different fragment class from the topics tab and
                    // adds the "Resources" directory option.
                    fragment = DirectoryTopicListFragment()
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
         * This is a plain intent with no extras, so no tab is selected explicitly and the pager
         * starts on its first page.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, TopicDirectoryActivity::class.java)
        }
    }
}
