/*
 * Shows one summit from the activity-scoped ContentViewModel and drives a call-to-action bar for
 * it. onCreateView binds the views. onViewCreated sets the screen title and the analytics screen
 * name, then observes the content. Each emission stores the Summit and calls updateUI, which fills
 * the text and images and sets callToActionUrl. The click listeners added in onStart read summit
 * and callToActionUrl only when clicked, so they act on the latest observed summit.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.Summit
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.SummitsActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel

import org.threeten.bp.LocalDateTime

class SummitInfoFragment: Fragment() {

    private lateinit var titleTextView: TextView
    private lateinit var descrTextView: TextView
    private lateinit var noteTextView: TextView
    /**
     * Assigned only by the content observer, so updateUI and the click listeners depend on at
     * least one emission having arrived.
     */
    private lateinit var summit: Summit
    private lateinit var videoView: View
    private lateinit var videoPlayerImage: ImageView
    private lateinit var summitImage: ImageView
    private lateinit var hostImage: ImageView
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView
    /**
     * Reset on every updateUI call: the summit's access URL when not enrolled, otherwise empty.
     */
    private var callToActionUrl: String = ""


    companion object {

        fun newInstance() : SummitInfoFragment {
            return SummitInfoFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_summit_info, container, false)
        titleTextView = view.findViewById(R.id.title)
        descrTextView = view.findViewById(R.id.descr)
        noteTextView = view.findViewById(R.id.note)

        videoView = view.findViewById(R.id.video_view)
        videoPlayerImage = view.findViewById(R.id.video_image)
        summitImage = view.findViewById(R.id.image_view)
        hostImage = view.findViewById(R.id.profile_image)

        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)

        return view
    }


    override fun onStart() {
        super.onStart()

        // The URL is parsed at click time, so a later summit emission changes the video that is
        // played.
        videoView.setOnClickListener {
            startActivity(VideoPlayerActivity.newIntent(requireContext(), Uri.parse(summit.formatVideoUrl)))
        }

        actionBarView.setOnClickListener {
            // An empty url means the user is enrolled, so the summit content is shown instead
            if (!TextUtils.isEmpty(callToActionUrl)
            ) {
                startActivity(BrowserActivity.newIntent(requireContext(), Uri.parse(callToActionUrl)))
            } else {
                (activity as SummitsActivity).showSummitContent(summit)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_summit_info_text))

        (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_summit_info_text)

        // The provider is scoped to the activity, so this fragment shares the ContentViewModel
        // instance with the activity's other screens. viewLifecycleOwner stops delivery once the
        // view is destroyed. The cast throws if the content is not a Summit.
        ViewModelProvider(requireActivity()).get(ContentViewModel::class.java).mContent.observe(
            viewLifecycleOwner,
            Observer {
                summit = it as Summit
                updateUI()
            })
    }


    private fun updateUI() {
        titleTextView.text = summit.title
        descrTextView.text = summit.descr
        noteTextView.text =  summit.notes

        // A summit with no video URL shows its still image, or the default drawable if the image
        // fails. Otherwise the image is hidden and the video thumbnail is shown.
        if (TextUtils.isEmpty(summit.formatVideoUrl)) {
            summitImage.visibility = View.VISIBLE
            videoView.visibility = View.GONE
            summitImage.loadImageFromUrl(summit.formatImageUrl, R.drawable.default_not_available)
        } else {
            summitImage.visibility = View.GONE
            videoView.visibility = View.VISIBLE
            UtilMethods.displayVideoImage(summit.formatVideoUrl, videoPlayerImage)
        }

        hostImage.loadImageFromUrl(summit.formatImageHostUrl, R.drawable.default_profile)



        // Enabled again here, as an earlier summit not yet started may have disabled it.
        actionBarView.isEnabled = true
        // Not enrolled: the bar shows the enrol text and stores the access URL. Enrolled with a
        // future start: the bar shows the start date, is disabled and stores "". Enrolled and
        // already started: the bar shows the enrolled text and stores "", so a click opens the
        // summit content.
        callToActionUrl = if (!summit.isEnrolled) {
            actionBarTextView.text =getString(R.string.summit_access_no_enrolled)
            summit.formatAccessUrl
        } else {
            if (LocalDateTime.now().isBefore(summit.getStartDate)) {
                // The start-date string resource holds a placeholder that String.format fills with
                // displayStartDate.
                actionBarTextView.text = String.format(getString(R.string.summit_access_start_date), summit.displayStartDate)
                actionBarView.isEnabled = false
            } else {
                actionBarTextView.text = getString(R.string.summit_access_enrolled)
            }
            ""
        }
    }


}
