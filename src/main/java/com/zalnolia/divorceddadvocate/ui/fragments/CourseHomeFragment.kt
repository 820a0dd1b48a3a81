/*
 * Shows the home screen for the course held in the activity-scoped ContentViewModel and handles
 * its two tappable bars. onCreateView binds the views. onViewCreated turns on the drawer back
 * button, records the analytics screen name, sets the action bar title and observes mContent,
 * storing each value as course and redrawing through updateUI. The listeners set in onStart read
 * course, so they need the observer to have delivered a value first. The instruction bar either
 * shows a no-content dialog or passes a Bundle to CoursesActivity.showInstructions. The action bar
 * hands the course to the host's onCourseStart only when the course has modules.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.Course
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.CoursesActivity
import com.zalnolia.divorceddadvocate.utilities.AlertDialogHelper
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel

class CourseHomeFragment : Fragment() {

    private lateinit var titleTextView: TextView
    private lateinit var creatorTextView: TextView
    private lateinit var noteTextView: TextView
    private lateinit var descrTextView: TextView
    private lateinit var courseImage: ImageView

    private lateinit var instructionBarView: View
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView

    /**
     * Host activity, set in onAttach and cleared in onDetach so no detached activity is kept; the
     * safe call on use skips the callback while it is null.
     */
    private var callbacks: Callbacks? = null

    /**
     * Assigned only by the mContent observer; being lateinit, any read before the first value
     * arrives throws UninitializedPropertyAccessException.
     */
    private lateinit var course: Course

    companion object {
        fun newInstance() : CourseHomeFragment {
            return CourseHomeFragment()
        }
    }

    /**
     * The hosting activity must implement this, because onAttach casts the context to it and fails
     * with ClassCastException otherwise.
     */
    interface Callbacks {
        fun onCourseStart(course: Course)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbacks = context as Callbacks
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_course_home, container, false)

        titleTextView = view.findViewById(R.id.title)
        creatorTextView = view.findViewById(R.id.creator)
        noteTextView = view.findViewById(R.id.note)
        descrTextView = view.findViewById(R.id.descr)
        courseImage = view.findViewById(R.id.course_image)

        instructionBarView = view.findViewById(R.id.instructionBar)
        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)

        return view
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onStart() {
        super.onStart()
        instructionBarView.setOnClickListener {
            val instructions = course.instructions
            val imageUrl = course.formatInstructionsImageUrl
            val videoUrl = course.formatInstructionsVideoUrl
            // The dialog appears only when all three sources are empty; if any one has content all
            // three are passed on, so text alone with empty image and video URLs still opens the
            // instructions.
            if (instructions.isEmpty() && imageUrl.isEmpty() && videoUrl.isEmpty()) {
                val title = getString(R.string.no_content_title)
                val message = getString(R.string.no_course_instructions_text)
                val alertDialog = AlertDialogHelper(requireContext(), title, message)
                alertDialog.positiveButton("Ok") {}
                alertDialog.create().show()
            } else {
                val args = Bundle()
                args.putString("title", course.title)
                args.putString("instructions_text", instructions)
                args.putString("instructions_image_url", imageUrl)
                args.putString("instructions_video_url", videoUrl)
                (activity as CoursesActivity).showInstructions(args)
            }
        }
        actionBarView.setOnClickListener {
            // Starting needs at least one entry in sortedModules; with none, an error dialog is
            // shown and onCourseStart is not called.
            val hasModules = course.sortedModules.isNotEmpty()
            if (hasModules) {
                callbacks?.onCourseStart(course)
            } else {
                val title = getString(R.string.no_content_title)
                val message = getString(R.string.course_setup_error_text)
                val alertDialog = AlertDialogHelper(requireContext(), title, message)
                alertDialog.positiveButton("Ok") {}
                alertDialog.create().show()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val baseActivity = activity as BaseActivity
        // The !! throws NullPointerException if the activity returns no drawer.
        val drawer = baseActivity.getDrawer()!!
        drawer.showBackButton(true)

        (requireActivity() as BaseActivity)
            .setCurrentScreenEventForAnalytics(getString(R.string.actionbar_course_home_text))


        val actionBar = (activity as BaseActivity).supportActionBar
        actionBar?.title = getString(R.string.actionbar_course_home_text)

        val contentViewModel = ViewModelProvider(requireActivity()).get(ContentViewModel::class.java)
        // Bound to viewLifecycleOwner so the observer is dropped with the view and re-added with a
        // new one, receiving the latest value again; it!! and the cast throw on null or a
        // non-Course value.
        contentViewModel.mContent.observe(viewLifecycleOwner) {
            course = it!! as Course
            updateUI()
        }

    }

    /**
     * Creator and note use GONE when empty so they take no space; title and description are always
     * set, and the image falls back to default_not_available.
     */
    private fun updateUI() {
        titleTextView.text = course.title

        if (course.creator.isNotEmpty()) {
            creatorTextView.visibility = View.VISIBLE
            creatorTextView.text = course.creator
        } else {
            creatorTextView.visibility = View.GONE
        }

        if (course.note.isNotEmpty()) {
            noteTextView.visibility = View.VISIBLE
            noteTextView.text = course.note
        } else {
            noteTextView.visibility = View.GONE
        }

        descrTextView.text = course.descr

        actionBarTextView.text = getString(R.string.course_home_actionbar_title)

        loadImageFromUrl(courseImage, course.formatImageUrl, R.drawable.default_not_available )
    }
}
