/*
 * Shows one virtual event held in an activity-scoped ContentViewModel. It shows the sales content
 * when the user is not enrolled and the enrolled content when they are. onCreateView binds the
 * views. onViewCreated sets the action bar title, logs the screen and starts observing the shared
 * content; each emission is cast to VirtualEvent and passed to updateUI. updateUI fills in the
 * text and also writes mVideoUrl and mCallToActionUrl, which the click listeners added in onStart
 * read only when tapped. The speaker, details and action-bar listeners also read event, so they
 * rely on the observer having delivered content first.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.VirtualEvent
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.ProfilesActivity
import com.zalnolia.divorceddadvocate.ui.activities.ResourcesActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.ui.activities.VirtualEventsActivity
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel

import org.joda.time.DateTime

class VirtualEventInfoFragment : Fragment() {
    private lateinit var video_view: View
    private lateinit var video_image: ImageView
    private lateinit var image_view: ImageView
    private lateinit var title: TextView
    private lateinit var headline: TextView
    private lateinit var descr: TextView
    /**
     * Assigned only by the content observer. Every later emission replaces it and redraws the
     * screen.
     */
    private lateinit var event: VirtualEvent
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView
    private lateinit var speakerBtn: Button
    private lateinit var detailsBtn: Button
    /**
     * An empty string means the current content has no video, and the video tap then does nothing.
     */
    private var mVideoUrl: String = ""
    /**
     * Non-empty only for non-enrolled users, where it holds the register URL. Empty sends
     * action-bar taps to the enrolled branch.
     */
    private var mCallToActionUrl: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_virtual_event, container, false)

        title = rootView.findViewById(R.id.title)
        headline = rootView.findViewById(R.id.headline)
        descr = rootView.findViewById(R.id.descr)
        video_view = rootView.findViewById(R.id.video_view)
        video_image = rootView.findViewById(R.id.video_image)
        image_view = rootView.findViewById(R.id.image_view)

        //Button UI
        speakerBtn = rootView.findViewById(R.id.speakerBtn)
        detailsBtn = rootView.findViewById(R.id.detailsBtn)
        actionBarView = rootView.findViewById(R.id.callActionBar)
        actionBarTextView = rootView.findViewById(R.id.callActionBarText)

        return rootView
    }

    override fun onStart() {
        super.onStart()

        video_view.setOnClickListener {
            if (mVideoUrl.isNotEmpty()) {
                // The URL is read when the user taps, not when the listener is added, so it always
                // matches the latest updateUI call.
                startActivity(VideoPlayerActivity.newIntent(requireContext(), Uri.parse(mVideoUrl)))
            }
        }

        speakerBtn.setOnClickListener {
            if (event.speakers.isNotEmpty()) {
                var intent = ProfilesActivity.newIntent(requireActivity())
                intent.putExtra("intent_list_type", Constants.TYPE_LIST_EVENT)
                // putParcelableArrayListExtra needs an ArrayList, so the speakers are copied into
                // a new one.
                intent.putParcelableArrayListExtra("intent_profiles", ArrayList(event.speakers))
                startActivity(intent)
            } else {
                UtilMethods.showToast(requireActivity(), "Event Speakers have not been setup yet...")
            }
        }

        detailsBtn.setOnClickListener {
            if (event.details.isNotEmpty()) {
                // The host must be a VirtualEventsActivity, because this cast throws
                // ClassCastException for any other activity.
                val hostActivity = activity as VirtualEventsActivity
                hostActivity.showDetails(event.details.toList())
            } else {
                UtilMethods.showToast(requireActivity(), "Event Details have not been setup yet...")
            }
        }

        actionBarView.setOnClickListener {
            // A register URL takes priority over everything else. Without one, only enrolled users
            // reach the resources screen. A non-enrolled event with an empty register URL makes
            // the tap do nothing.
            if (mCallToActionUrl.isNotEmpty()) {
                startActivity(BrowserActivity.newIntent(requireContext(), Uri.parse(mCallToActionUrl)))
            } else if (event.isEnrolled) {
                if (event.resources.isNotEmpty()) {
                    var intent = ResourcesActivity.newIntent(requireActivity())
                    intent.putExtra("intent_list_type", Constants.TYPE_LIST_EVENT)
                    intent.putParcelableArrayListExtra("intent_resources", ArrayList(event.resources.toList()))
                    startActivity(intent)
                } else {
                    UtilMethods.showToast(requireActivity(), "Event Offers have not been setup yet...")
                }
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_virtual_event_info_text))
        (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_virtual_event_info_text)

        // Provide the ViewModel to the Fragment
        ViewModelProvider(requireActivity()).get(ContentViewModel::class.java).mContent.observe(viewLifecycleOwner, Observer {
            // The shared content must be a VirtualEvent here, or the cast throws.
            event = it as VirtualEvent
            updateUI()
        })
    }

    private fun updateUI() {
        title.text = event.name
        // This default is overridden right away by whichever video-or-image branch below runs.
        video_view.visibility = View.VISIBLE
        // Enabled again here, as an earlier event not yet started may have disabled it.
        actionBarView.isEnabled = true

        if (!event.isEnrolled) {
            // Sales-Content UI
            headline.text = event.salesContent.headline
            descr.text = event.salesContent.descr
            mVideoUrl = event.salesContent.formatVideoUrl

            // A video URL shows its thumbnail in the video view. Without one, the event image
            // loads instead, with a placeholder drawable as fallback.
            if (mVideoUrl.isNotEmpty()) {
                image_view.visibility = View.GONE
                video_view.visibility = View.VISIBLE
                UtilMethods.displayVideoImage(mVideoUrl, video_image)
            } else {
                image_view.visibility = View.VISIBLE
                video_view.visibility = View.GONE
                image_view.loadImageFromUrl(event.formatImageUrl, R.drawable.default_not_available)
            }


            actionBarTextView.text = getString(R.string.virtual_event_access_no_enrolled)

            // Stored for the action-bar listener, which opens it in BrowserActivity.
            mCallToActionUrl = event.formatRegisterUrl

        } else {
            // Enrolled-Content UI
            headline.text = event.enrolledContent.headline
            descr.text = event.enrolledContent.descr
            // The enrolled content also feeds mVideoUrl, so the video tap plays the enrolled video
            // instead of the sales one.
            mVideoUrl = event.enrolledContent.getFormatVideoUrl()

            if (mVideoUrl.isNotEmpty()) {
                image_view.visibility = View.GONE
                video_view.visibility = View.VISIBLE
                UtilMethods.displayVideoImage(mVideoUrl, video_image)
            } else {
                image_view.visibility = View.VISIBLE
                video_view.visibility = View.GONE
                image_view.loadImageFromUrl(event.formatImageUrl, R.drawable.default_not_available)
            }

            val today = DateTime.now()
            // For example, if the event starts tomorrow, the bar shows the formatted start date
            // and is disabled, so taps are ignored. The bar is re-enabled only when a new emission
            // runs updateUI again, not when the start time simply passes.
            if (today.isBefore(event.getStartDate)) {
                val startDateFormat = getString(R.string.virtual_event_access_start_date)
                actionBarTextView.text = String.format(startDateFormat, event.displayStartDate)
                actionBarView.isEnabled = false
            } else {
                actionBarTextView.text = getString(R.string.virtual_event_access_enrolled)
            }

            // Cleared so that a register URL left over from an earlier non-enrolled emission
            // cannot win over the enrolled resources branch.
            mCallToActionUrl = ""

        }
    }


    companion object {
        /**
         * Takes no arguments, because the event comes from the activity's shared ContentViewModel
         * and not from fragment arguments.
         */
        fun newInstance(): VirtualEventInfoFragment {
            return VirtualEventInfoFragment()
        }
    }
}
