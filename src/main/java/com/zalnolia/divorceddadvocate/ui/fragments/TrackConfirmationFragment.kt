/*
 * Shows a confirmation screen for a tracked item, built entirely from the string arguments passed
 * to newInstance ("item_number", "image_url", "type", "action_bar_url", "action_bar_text").
 * onCreateView inflates the layout and caches its views. onViewCreated sets the back button,
 * title, image and action-bar text. onStart attaches the click handlers. The host activity is cast
 * to both BaseActivity and TrackNowActivity, so it must be both.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.TrackNowActivity
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl

class TrackConfirmationFragment : Fragment() {
    private lateinit var itemImage: ImageView
    private lateinit var trackListButton: Button
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView



    companion object {
        /**
         * The bundle is kept as the fragment's arguments, so it survives recreation; every
         * requireArguments() call below throws if it was never set.
         */
        fun newInstance(bundle: Bundle): TrackConfirmationFragment {
            return TrackConfirmationFragment().apply {
                arguments = bundle
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_item_confirmation, container, false)
        itemImage = view.findViewById(R.id.image)
        trackListButton = view.findViewById(R.id.trackListBtn)
        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)
        return view
    }

    override fun onStart() {
        super.onStart()

        // A missing item number is sent as an empty string, and the cast throws ClassCastException
        // if the host is not a TrackNowActivity.
        trackListButton.setOnClickListener {
            (requireActivity() as TrackNowActivity).showTrackList(requireArguments().getString("item_number") ?: "")
        }

        actionBarView.setOnClickListener {
            // The browser opens only when both the URL and the text are non-empty; otherwise the
            // tap is ignored.
            if (!TextUtils.isEmpty(requireArguments().getString("action_bar_url")) && !TextUtils.isEmpty(requireArguments().getString("action_bar_text"))) {
                startActivity(
                    BrowserActivity.newIntent(
                        requireContext(),
                        Uri.parse(requireArguments().getString("action_bar_url"))
                    )
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).drawer!!.showBackButton(true)

        (activity as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_item_track_confirmation_text))

        (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_item_track_confirmation_text)

        val imageUrl: String = requireArguments().getString("image_url") ?: ""
        val type = requireArguments().getString("type") ?: ""
        // The type chooses the placeholder image with a case-sensitive substring check. For
        // example, "Gift Card" gets the card drawable, while "card", an empty type or a missing
        // type gets the book drawable.
        if (type.contains("Card"))
            loadImageFromUrl(itemImage, imageUrl, R.drawable.default_track_card)
        else
            loadImageFromUrl(itemImage, imageUrl, R.drawable.default_track_book)

        // A missing text value sets null, which leaves the action bar label blank.
        actionBarTextView.text = requireArguments().getString("action_bar_text")
    }

}
