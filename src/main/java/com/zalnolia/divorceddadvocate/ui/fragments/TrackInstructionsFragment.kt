/*
 * Loads and shows the instructions for tracking an item, with an optional video. onCreate gets the
 * ViewModel. onViewCreated shows a loading indicator and observes trackInfoLiveData. onStart wires
 * the video tap. A successful, non-empty result stores its first TrackInfo in itemInfo, which
 * updateUI and the click listener both read. An error shows an error dialog, and an empty result
 * shows a dialog whose OK button leaves the screen.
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
import androidx.lifecycle.ViewModelProvider
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.TrackInfo
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.utilities.AlertDialogHelper
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.viewmodels.TrackInstructionsViewModel
import retrofit2.HttpException

class TrackInstructionsFragment : Fragment() {
    /**
     * Set in onCreate; the later ?. call means nothing is observed while this is null.
     */
    private var instructionsViewModel: TrackInstructionsViewModel? = null

    private lateinit var videoView: View
    private lateinit var videoPlayerImage: ImageView
    private lateinit var instructionsTextView: TextView

    /**
     * Assigned only when a successful result has at least one entry. Reading it earlier throws
     * UninitializedPropertyAccessException, which is why the click listener checks isInitialized.
     */
    private lateinit var itemInfo: TrackInfo

    companion object {
        fun newInstance(): TrackInstructionsFragment {
            return TrackInstructionsFragment()
        }
    }

    /**
     * Must run only after itemInfo is assigned, so it is called only from the success branch of
     * the observer.
     */
    private fun updateUI() {
        instructionsTextView.text = itemInfo.instructionText

        // The same URL the click listener later opens in VideoPlayerActivity is handed to
        // displayVideoImage with the image view.
        val videoURL: String = itemInfo.formatInstructionVideoUrl
        UtilMethods.displayVideoImage(videoURL, videoPlayerImage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Scoped to this fragment, so the same ViewModel and its LiveData are returned across
        // configuration changes.
        instructionsViewModel = ViewModelProvider(this).get(TrackInstructionsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_item_track_list_instructions, container, false)
        videoView = view.findViewById(R.id.video_view)
        videoPlayerImage = view.findViewById(R.id.video_image)
        instructionsTextView = view.findViewById(R.id.instructionsTV)
        return view
    }

    override fun onStart() {
        super.onStart()

        videoView.setOnClickListener {
            // Before the instructions have loaded, or with an empty video URL, the tap has no effect.
            if (::itemInfo.isInitialized && itemInfo.formatInstructionVideoUrl.isNotEmpty()) {
                val intent =
                    VideoPlayerActivity.newIntent(requireContext(), Uri.parse(itemInfo.formatInstructionVideoUrl))
                startActivity(intent)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).drawer!!.showBackButton(true)

        (activity as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_item_track_list_instructions_text))

        (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_item_track_list_instructions_text)

        // Shown before observing starts; the ERROR and SUCCESS branches hide it, and LOADING
        // leaves it visible.
        requireContext().let {
            UtilMethods.showLoading(it)
        }

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed. The payload is
        // destructured positionally into status, data and exception.
        instructionsViewModel?.trackInfoLiveData?.observe(
            viewLifecycleOwner
        ) { (status, data, exception) ->
            if (status === ApiPayload.Status.LOADING) {
                println("Data is loading...")
            } else if (status === ApiPayload.Status.ERROR) {
                UtilMethods.hideLoading()
                // HttpException also logs its status code and message. Both cases use the same
                // content text and differ only in the dialog title.
                when (exception) {
                    is HttpException -> {
                        exception.printStackTrace()
                        val errorCode: Int = exception.code()
                        val errorMessage: String? = exception.message()

                        UtilMethods.printLogInfo(
                            "TrackInstructionsFragment",
                            "Fetched Failed: " + errorCode + "  " + (errorMessage ?: "") + " "
                        )
                        requireActivity().displayErrorMessage(
                            getString(R.string.error_title),
                            getString(R.string.content_get_error)
                        )
                    }
                    else -> {
                        // Assumes every ERROR payload carries an exception; a null one throws
                        // NullPointerException here.
                        exception!!.printStackTrace()
                        requireActivity().displayErrorMessage(
                            getString(R.string.unexpected_error_title),
                            getString(R.string.content_get_error)
                        )
                    }
                }
            } else if (status === ApiPayload.Status.SUCCESS) {
                UtilMethods.hideLoading()
                // Assumes every SUCCESS payload carries a list. Only the first entry is used, so a
                // result of three TrackInfo items shows data[0] only.
                if (data!!.isNotEmpty()) {
                    itemInfo = data[0]
                    updateUI()
                } else {
                    requireContext().let {
                        val helper = AlertDialogHelper(
                            it,
                            it.getString(R.string.no_content_title),
                            it.getString(R.string.no_track_instructions_text)
                        )
                        // With no instructions to show, OK pops this screen via the activity's
                        // back handling.
                        helper.positiveButton(android.R.string.ok) {
                            requireActivity().onBackPressed()
                        }
                        helper.create().show()
                    }
                }
            }
        }

    }

}
