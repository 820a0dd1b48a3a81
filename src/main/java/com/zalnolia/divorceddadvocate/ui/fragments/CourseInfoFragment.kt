/*
 * Shows details of the course held in the activity-scoped ContentViewModel: title, description,
 * note, either a still image or a video thumbnail, and the creator's picture. onViewCreated
 * records the analytics screen name, sets the action bar title and observes mContent, storing each
 * value as course and redrawing through updateUI. The listeners set in onStart read course, so
 * they need a value to have arrived first. The video view opens VideoPlayerActivity with
 * formatVideoUrl, and the action bar opens BrowserActivity with formatActionBarUrl.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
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
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel

class CourseInfoFragment : Fragment() {

    private lateinit var titleTextView: TextView
    private lateinit var descrTextView: TextView
    private lateinit var noteTextView: TextView

    private lateinit var videoView: View
    private lateinit var videoPlayerImage: ImageView

    private lateinit var courseImage: ImageView
    private lateinit var creatorImage: ImageView

    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView

    /**
     * Assigned only by the observer in onViewCreated; a tap that reads it before the first value
     * arrives throws UninitializedPropertyAccessException.
     */
    private lateinit var course: Course


    companion object {
        fun newInstance() : CourseInfoFragment {
            return CourseInfoFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_course_info, container, false)

        titleTextView = view.findViewById(R.id.title)
        descrTextView = view.findViewById(R.id.descr)
        noteTextView = view.findViewById(R.id.note)

        videoView = view.findViewById(R.id.video_view)
        videoPlayerImage = view.findViewById(R.id.video_image)

        courseImage = view.findViewById(R.id.image)
        creatorImage = view.findViewById(R.id.creator_image)

        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)

        return view
    }

    override fun onStart() {
        super.onStart()
        videoView.setOnClickListener {
            // With an empty URL the tap does nothing, though updateUI already hides videoView in
            // that case.
            if (course.formatVideoUrl.isNotEmpty()) {
                startActivity(
                    VideoPlayerActivity.newIntent(
                        requireContext(),
                        Uri.parse(course.formatVideoUrl)
                    )
                )
            }
        }
        actionBarView.setOnClickListener {
            // The browser opens only when both the URL and the bar text are non-empty
            // (TextUtils.isEmpty also treats null as empty); a URL with no label leaves a blank
            // bar whose tap is ignored.
            if (!TextUtils.isEmpty(course.formatActionBarUrl)) {
                if (!TextUtils.isEmpty(course.actionBarText)) {
                    val url = course.formatActionBarUrl
                    val uri = Uri.parse(url)
                    startActivity(BrowserActivity.newIntent(requireContext(), uri))
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as BaseActivity)
            .setCurrentScreenEventForAnalytics(getString(R.string.actionbar_course_info_text))

        val actionBar = (activity as BaseActivity).supportActionBar
        actionBar?.title = getString(R.string.actionbar_course_info_text)

        val contentViewModel = ViewModelProvider(requireActivity()).get(ContentViewModel::class.java)
        // Bound to viewLifecycleOwner so the observer ends with the view; it!! and the cast throw
        // if the value is null or not a Course.
        contentViewModel.mContent.observe(viewLifecycleOwner) {
            course = it!! as Course
            updateUI()
        }

    }

    private fun updateUI() {
        titleTextView.text = course.title
        descrTextView.text = course.descr
        // The note is set even when empty, so its view stays in the layout.
        noteTextView.text = course.note
        actionBarTextView.text = course.actionBarText

        // The video URL picks the media, and exactly one of courseImage and videoView is visible:
        // an empty URL shows the course image, while a non-empty one shows the thumbnail drawn by
        // displayVideoImage.
        if (TextUtils.isEmpty(course.formatVideoUrl)) {
            courseImage.visibility = View.VISIBLE
            videoView.visibility = View.GONE
            loadImageFromUrl(courseImage, course.formatImageUrl, R.drawable.default_not_available )
        } else {
            courseImage.visibility = View.GONE
            videoView.visibility = View.VISIBLE
            UtilMethods.displayVideoImage(course.formatVideoUrl, videoPlayerImage)
        }

        // The creator image is loaded in both cases, falling back to default_profile.
        loadImageFromUrl(creatorImage, course.formatCreatorImageUrl, R.drawable.default_profile )
    }
}
