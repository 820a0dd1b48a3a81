/*
 * Shows one course's instructions from the argument bundle: a title, the instruction text, and
 * either a still image or a video thumbnail that opens a player when tapped. The choice between
 * image and video is made in onViewCreated from whether "instructions_video_url" is empty, and the
 * click handler added in onStart reads the same key again, so both agree on which case applies.
 * The fragment must be built through newInstance or otherwise given arguments, and it must be
 * hosted by a BaseActivity.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods

class CourseInstructionsFragment : Fragment() {

    private lateinit var titleTextView: TextView
    private lateinit var instructionsTextView: TextView
    private lateinit var contentImage: ImageView
    private lateinit var videoView: View
    private lateinit var videoPlayerImage: ImageView

    companion object {
        /**
         * The bundle is expected to hold the keys "title", "instructions_text",
         * "instructions_video_url" and "instructions_image_url"; requireArguments throws if no
         * bundle was attached.
         */
        fun newInstance(bundle: Bundle): CourseInstructionsFragment {
            val fragment = CourseInstructionsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_course_instructions, container, false)
        titleTextView = view.findViewById(R.id.title)
        instructionsTextView = view.findViewById(R.id.menu_item_instructions)
        contentImage = view.findViewById(R.id.image_view)
        videoView = view.findViewById(R.id.video_view)
        videoPlayerImage = view.findViewById(R.id.video_image)

        return view
    }

    override fun onStart() {
        super.onStart()

        // Setting the listener replaces any earlier one, so running this on every start does not
        // stack handlers; with an empty or missing URL a tap does nothing, which matches the video
        // view being hidden in that case.
        videoView.setOnClickListener {
            val videoUrl =
                requireArguments().getString("instructions_video_url", "")

            if (videoUrl.isNotEmpty()) {
                startActivity(
                    VideoPlayerActivity.newIntent(
                        requireContext(),
                        Uri.parse(requireArguments().getString("instructions_video_url"))
                    )
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_course_instructions_text))
        (activity as BaseActivity).supportActionBar?.apply {
            title = getString(R.string.actionbar_course_instructions_text)
        }

        titleTextView.text = requireArguments().getString("title")
        instructionsTextView.text = requireArguments().getString("instructions_text")

        val videoUrl = requireArguments().getString("instructions_video_url") ?: ""

        // A missing video URL is treated like an empty one. For example, with no video key the
        // image is shown and loaded from "instructions_image_url"; with a video URL the image is
        // hidden and only the thumbnail appears.
        if (videoUrl.isEmpty()) {
            contentImage.visibility = View.VISIBLE
            videoView.visibility = View.GONE
            contentImage.loadImageFromUrl(
                requireArguments().getString("instructions_image_url") ?: "",
                R.drawable.default_not_available
            )
        } else {
            contentImage.visibility = View.GONE
            videoView.visibility = View.VISIBLE
            UtilMethods.displayVideoImage(videoUrl, videoPlayerImage)
        }
    }
}
