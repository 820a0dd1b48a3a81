/*
 * Hosts the course screens in one fragment container and handles navigation between them. At first
 * launch it picks a category list or a course list from the intent extras. Fragments report events
 * through the Callbacks interfaces: a category leads to its course list, a course leads to its
 * home or info page, and starting a course leads to its lesson sections. Each of these later steps
 * replaces the container and adds to the back stack, so Back returns to the previous screen.
 * Touches outside a focused text field also clear its focus and close the keyboard.
 */
package com.zalnolia.divorceddadvocate.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.Course
import com.zalnolia.divorceddadvocate.data.CourseCategory
import com.zalnolia.divorceddadvocate.ui.fragments.CourseCategoryListFragment
import com.zalnolia.divorceddadvocate.ui.fragments.CourseHomeFragment
import com.zalnolia.divorceddadvocate.ui.fragments.CourseInfoFragment
import com.zalnolia.divorceddadvocate.ui.fragments.CourseInstructionsFragment
import com.zalnolia.divorceddadvocate.ui.fragments.CourseLessonSectionListFragment
import com.zalnolia.divorceddadvocate.ui.fragments.CourseListFragment
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel

class CoursesActivity : BaseActivity(),
    CourseCategoryListFragment.Callbacks,
    CourseListFragment.Callbacks,
    CourseHomeFragment.Callbacks {

    /**
     * On a press outside the focused EditText's visible bounds, focus is cleared and the keyboard
     * is hidden. The event is always passed on to super, so the touch still reaches its target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if(ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if(v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if(!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onCategorySelected(category: CourseCategory) {
        // The category id goes into a serializable options map, which CourseListFragment receives
        // with the archive list type.
        val options = hashMapOf<String, Any>("course_category_id" to category.id)
        val args = Bundle().apply {
            putInt("intent_list_type", Constants.TYPE_LIST_ARCHIVE)
            putString("category_name", category.name)
            putSerializable("intent_options", options)
        }
        val fragment = CourseListFragment.newInstance(args)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    override fun onCourseSelected(course: Course) {
        // The provider is scoped to this activity, so fragments that get the same ContentViewModel
        // can read the course stored here before the replace runs.
        val courseViewModel = ViewModelProvider(this).get(ContentViewModel::class.java)
        courseViewModel.setContent(course)
        // An enrolled course opens its home page; any other course opens its info page.
        val fragment = if(course.isEnrolled) CourseHomeFragment.newInstance() else CourseInfoFragment.newInstance()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    override fun onCourseStart(course: Course) {
        // The lesson-section list gets the course itself and an options map keyed by its id.
        val options = hashMapOf<String, Any>("course_id" to course.id)
        val args = Bundle().apply {
            putParcelable("intent_course", course)
            putSerializable("intent_options", options)
        }
        val fragment = CourseLessonSectionListFragment.newInstance(args)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFragmentVisibility()
        // After recreation the FragmentManager restores the current fragment, so it is added only
        // on first creation to avoid a duplicate.
        if(savedInstanceState == null) {
            // Requires intent extras and throws if there are none. A missing intent_courses_type
            // reads as 0, and any type other than the category type opens CourseListFragment with
            // all the extras.
            val fragment = when(intent.extras!!.getInt("intent_courses_type")) {
                Constants.TYPE_COURSES_CATEGORY -> CourseCategoryListFragment.newInstance()
                else -> CourseListFragment.newInstance(intent.extras!!)
            }
            // The first fragment is added without a back-stack entry, so pressing Back from it
            // leaves the activity.
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()
        }
    }

    /**
     * Public so other code holding this activity can open the instructions, which go onto the back
     * stack like the other screens.
     */
    fun showInstructions(bundle: Bundle) {
        val fragment = CourseInstructionsFragment.newInstance(bundle)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    companion object {
        /**
         * The returned intent has no extras, but onCreate needs them, so the caller must add
         * intent_courses_type and any list arguments before starting it.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, CoursesActivity::class.java)
        }
    }

}
