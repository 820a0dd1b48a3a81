/*
 * Shows a two-tab pager for course navigation, with the module list on the first tab and the
 * lesson list on the second. onCreate reads the current module, current lesson, module list,
 * lesson list and drip flag from the launching intent into public properties, then builds the
 * tabs. TabLayoutMediator keeps the TabLayout and ViewPager2 in sync and takes tab titles from a
 * string array. setLessonTab switches to the lesson tab from outside the activity.
 */
package com.zalnolia.divorceddadvocate.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.CourseLesson
import com.zalnolia.divorceddadvocate.data.CourseLessonList
import com.zalnolia.divorceddadvocate.data.CourseModule
import com.zalnolia.divorceddadvocate.ui.fragments.CourseLessonListFragment
import com.zalnolia.divorceddadvocate.ui.fragments.CourseLessonModuleListFragment
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.google.android.material.tabs.TabLayout

private const val TAB_NUMBER = 2

private const val TAG = "CourseLessonNavigationActivity"
class CourseLessonNavigationActivity : BaseActivity() {
    /**
     * lateinit: set only in onCreate from the intent, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentModule: CourseModule

    lateinit var modules: List<CourseModule>
    lateinit var lessons: List<CourseLessonList>
    private var currentLesson: CourseLesson? = null
    var isDrip: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the base class has not created drawer by this point.
        drawer!!.showBackButton(true)
        supportActionBar?.setTitle(getString(R.string.actionbar_course_navigation_text))
        // Each elvis return leaves onCreate early when an extra is missing, which skips the tab
        // setup and leaves any later lateinit properties uninitialized; an absent module extra
        // stops the reads right there.
        currentModule = intent.getParcelableExtra("intent_module") ?: return
        currentLesson = intent.getParcelableExtra("intent_lesson") ?: return
        modules = intent.getParcelableArrayListExtra("intent_modules") ?: return
        lessons = intent.getParcelableArrayListExtra("intent_lessons") ?: return
        // A missing drip_system extra reads as false.
        isDrip = intent.getBooleanExtra("drip_system", false)

        //configure tab layout
        binding.tabLayout.apply {
            visibility = View.VISIBLE
            setSelectedTabIndicatorColor(ContextCompat.getColor(this@CourseLessonNavigationActivity, R.color.light))
            tabMode = TabLayout.MODE_FIXED
        }

        setupTabLayout()
    }

    private fun setupTabLayout() {
        val adapter = TabsPagerAdapter(supportFragmentManager)
        binding.tabsViewpager.apply {
            this.adapter = adapter
            isUserInputEnabled = true
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    UtilMethods.printLogInfo(TAG, "Selected_Page", position.toString())
                }
            })
        }
        // The title array must have at least TAB_NUMBER entries, or indexing by position throws
        // ArrayIndexOutOfBoundsException.
        com.google.android.material.tabs.TabLayoutMediator(binding.tabLayout, binding.tabsViewpager) { tab, position ->
            tab.setText(resources.getStringArray(R.array.course_navigation_tab_text)[position])
        }.attach()
    }

    fun setLessonTab() {
        // Index 1 is the tab whose page is CourseLessonListFragment; selecting it moves the pager
        // there through the mediator.
        binding.tabLayout.getTabAt(1)!!.select()
    }

    /**
     * Declared inner so it can pass the activity's lifecycle to FragmentStateAdapter.
     */
    private inner class TabsPagerAdapter(fm: FragmentManager): FragmentStateAdapter(fm, lifecycle) {
        override fun getItemCount(): Int = TAB_NUMBER

        override fun createFragment(position: Int): Fragment {
            // With getItemCount fixed at 2, only positions 0 and 1 are requested, so the else
            // branch is not reached.
            return when(position) {
                0 -> CourseLessonModuleListFragment()
                1 -> CourseLessonListFragment()
                else -> Fragment()
            }
        }

    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, CourseLessonNavigationActivity::class.java)
        }
    }

}
