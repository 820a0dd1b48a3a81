/*
 * Shows one event's details taken from an activity-scoped ContentViewModel, and opens a video
 * player or a browser when the user taps. onCreateView binds the views, and onViewCreated sets the
 * action bar and starts observing the shared content. Each value the observer receives is cast to
 * Event, stored in event, and drawn by updateUI. The click listeners attached in onStart read that
 * same stored event, so they rely on content having been delivered first.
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
import com.zalnolia.divorceddadvocate.data.Event
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel

class EventFragment : Fragment() {
    private lateinit var titleTextView: TextView
    private lateinit var descrTextView: TextView
    private lateinit var dateTextView: TextView
    private lateinit var timeLocationTextView: TextView
    private lateinit var videoPlayerImage: ImageView
    private lateinit var eventImage: ImageView
    private lateinit var videoView: View
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView

    /**
     * Set only by the content observer; updateUI and both click listeners read it.
     */
    private lateinit var event: Event

    private fun updateUI() {
        titleTextView.text = event.name
        descrTextView.text = event.descr
        // The month and the stringified day fill the event_date_line placeholders in that order.
        dateTextView.text = String.format(getString(R.string.event_date_line), event.month, event.day.toString())
        timeLocationTextView.text = String.format(getString(R.string.event_time_location_line), event.time, event.location)

        actionBarTextView.text = event.actionBarText

        // An empty video URL picks the image layout: the video panel is hidden and the image loads
        // with default_image as its fallback. Otherwise the image is hidden and UtilMethods draws
        // a preview into the video panel.
        if (event.formatVideoUrl.isEmpty()) {
            eventImage.visibility = View.VISIBLE
            videoView.visibility = View.GONE
            eventImage.loadImageFromUrl(event.formatImageUrl, R.drawable.default_image)
        } else {
            eventImage.visibility = View.GONE
            videoView.visibility = View.VISIBLE
            UtilMethods.displayVideoImage(event.formatVideoUrl, videoPlayerImage)

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.fragment_event, container, false)

        titleTextView = view.findViewById(R.id.title)
        descrTextView = view.findViewById(R.id.descr)
        dateTextView = view.findViewById(R.id.date)
        timeLocationTextView = view.findViewById(R.id.time_location)
        videoView = view.findViewById(R.id.video_view)
        videoPlayerImage = view.findViewById(R.id.video_image)
        eventImage = view.findViewById(R.id.image_view)

        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)

        return view
    }

    override fun onStart() {
        super.onStart()

        videoView.setOnClickListener {
            // The URL is checked again at tap time, so a tap on an event without a video starts
            // nothing.
            if (event.formatVideoUrl.isNotEmpty()) {
                startActivity(VideoPlayerActivity.newIntent(requireContext(), Uri.parse(event.formatVideoUrl)))
            }
        }

        actionBarView.setOnClickListener {
            // The browser opens only when both the action URL and its label are non-empty.
            if (!TextUtils.isEmpty(event.formatActionBarUrl) && !TextUtils.isEmpty(event.actionBarText)) {
                startActivity(BrowserActivity.newIntent(requireContext(), Uri.parse(event.formatActionBarUrl)))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_calendar_event_text))

        (activity as BaseActivity).drawer!!.showBackButton(true)

        (activity as BaseActivity).supportActionBar?.title =
            getString(R.string.actionbar_calendar_event_text)

        // Scoping the provider to the activity shares one ContentViewModel with other screens of
        // that activity. Observing through viewLifecycleOwner stops delivery once the view is
        // destroyed.
        ViewModelProvider(requireActivity())[ContentViewModel::class.java].mContent.observe(
            viewLifecycleOwner, Observer {
                // Throws ClassCastException if the shared content is not an Event.
                event = it as Event
                updateUI()
            }
        )
    }

    companion object {

        fun newInstance(bundle: Bundle): EventFragment {
            val fragment = EventFragment()
            // Arguments are kept by the system and restored when the fragment is recreated.
            fragment.arguments = bundle
            return fragment
        }
    }
}
