/*
 * Shows one track offer taken from the activity-scoped ContentViewModel: a title, a message,
 * either an image or a video thumbnail, and an action bar. Views are looked up in onCreateView.
 * The observer added in onViewCreated stores each emitted content as offer and redraws through
 * updateUI. The click listeners attached in onStart read offer when tapped, so they always act on
 * the latest emission and open a player or browser only when the needed values are non-empty.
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
import com.zalnolia.divorceddadvocate.data.TrackOffer
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel

class TrackOfferFragment : Fragment() {

    private lateinit var titleTextView: TextView
    private lateinit var descrTextView: TextView

    private lateinit var videoView: View
    private lateinit var videoPlayerImage: ImageView
    private lateinit var offerImage: ImageView

    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView

    /**
     * Assigned only from ContentViewModel emissions. The cast throws ClassCastException if the
     * content is not a TrackOffer.
     */
    private lateinit var offer: TrackOffer

    /**
     * Video takes precedence. An empty formatVideoUrl shows the offer image with a default
     * placeholder, and anything else hides the image and shows the video thumbnail.
     */
    private fun updateUI() {
        titleTextView.text = offer.title
        descrTextView.text = offer.offerMsg
        actionBarTextView.text = offer.actionBarText

        if (offer.formatVideoUrl.isEmpty()) {
            offerImage.visibility = View.VISIBLE
            videoView.visibility = View.GONE

            offerImage.loadImageFromUrl(offer.formatImageUrl, R.drawable.default_image)
        } else {
            offerImage.visibility = View.GONE
            videoView.visibility = View.VISIBLE

            UtilMethods.displayVideoImage(offer.formatVideoUrl, videoPlayerImage)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_item_offer, container, false)

        titleTextView = view.findViewById(R.id.title)
        descrTextView = view.findViewById(R.id.descr)

        videoView = view.findViewById(R.id.video_view)
        videoPlayerImage = view.findViewById(R.id.video_image)
        offerImage = view.findViewById(R.id.image_view)

        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)

        return view
    }

    override fun onStart() {
        super.onStart()

        videoView.setOnClickListener {

            // This repeats updateUI's test, so the tap only plays when the video view is the one
            // shown.
            if (offer.formatVideoUrl.isNotEmpty()) {
                startActivity(VideoPlayerActivity.newIntent(requireContext(), Uri.parse(offer.formatVideoUrl)))
            }
        }

        actionBarView.setOnClickListener {

            // Both the URL and the label text must be non-empty. TextUtils.isEmpty also treats
            // null as empty.
            if (!TextUtils.isEmpty(offer.formatActionBarUrl) && !TextUtils.isEmpty(offer.actionBarText)) {
                startActivity(BrowserActivity.newIntent(requireContext(), Uri.parse(offer.formatActionBarUrl)))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as BaseActivity).drawer!!.showBackButton(true)

        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_item_track_offer_text))
        (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_item_track_offer_text)

        // Obtained from the activity, so this is the ContentViewModel instance shared within that
        // activity, and observing it delivers its latest value at once.
        val contentViewModel = ViewModelProvider(requireActivity()).get(ContentViewModel::class.java)
        contentViewModel.mContent.observe(viewLifecycleOwner, Observer { content ->
            offer = content as TrackOffer
            updateUI()
        })
    }

    companion object {
        /**
         * Takes no arguments, because the offer comes only from ContentViewModel.
         */
        fun newInstance(): TrackOfferFragment {
            return TrackOfferFragment()
        }
    }
}
