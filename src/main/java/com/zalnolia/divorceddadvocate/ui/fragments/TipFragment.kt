/*
 * Shows one tip: its title, description and action bar label, plus either a video thumbnail or an
 * image with an optional audio player. Where the tip comes from depends on the host activity.
 * Inside TipsActivity it comes from the activity-scoped ContentViewModel. Elsewhere it is fetched
 * through TipListViewModel, and the first tip of a successful payload is used. Both paths assign
 * tip and then call updateUI, and the click listeners set in onStart depend on that field. The
 * ExoPlayer is built in onCreateView, stopped in onPause and onStop, prepared again in onResume
 * and released in onDestroyView.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.content.Intent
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
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Tip
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.TipsActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel
import com.zalnolia.divorceddadvocate.viewmodels.TipListViewModel
import com.google.android.exoplayer2.ui.PlayerView
import retrofit2.HttpException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem

class TipFragment : Fragment() {

    private lateinit var titleTextView: TextView
    private lateinit var descrTextView: TextView
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView
    private lateinit var tipImage: ImageView
    private lateinit var videoPlayerImage: ImageView
    private lateinit var playerView: PlayerView
    private lateinit var videoView: View
    /**
     * Created with each view by initializePlayer and set to null by releasePlayer, so every use
     * checks for null first.
     */
    private var mPlayer: ExoPlayer? = null

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var tipViewModel: TipListViewModel
    /**
     * This is only assigned by the two data callbacks in onViewCreated. updateUI reads it after
     * one of those callbacks has run; the click listeners do nothing until then.
     */
    private lateinit var tip: Tip

    companion object {
        /**
         * The bundle becomes the fragment arguments, and makeAPICall reads its "intent_options"
         * entry to build the query options.
         */
        fun newInstance(bundle: Bundle): TipFragment{
            val fragment = TipFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_tip, container, false)

        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)

        titleTextView = view.findViewById(R.id.title)
        descrTextView = view.findViewById(R.id.descr)
        videoView = view.findViewById(R.id.video_view)
        videoPlayerImage = view.findViewById(R.id.video_image)
        tipImage = view.findViewById(R.id.image_view)
        playerView = view.findViewById(R.id.audio_view)

        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)

        // Must run after playerView is looked up, because the new player is attached to that view.
        initializePlayer()

        return view
    }

    /**
     * A fresh player is built for every view, paired with releasePlayer in onDestroyView, so each
     * view's player is released once.
     */
    private fun initializePlayer() {
        mPlayer = ExoPlayer.Builder(requireContext()).build()
        playerView.player = mPlayer
        playerView.controllerHideOnTouch = false
    }

    /**
     * Setting the field to null after release makes stopPlayer, onResume and updateUI skip the
     * released player.
     */
    private fun releasePlayer() {
        if (mPlayer != null) {
            mPlayer!!.release()
            mPlayer = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, so the same instance and its tipListLiveData survive
        // configuration changes; observation starts in onViewCreated.
        tipViewModel = ViewModelProvider(this).get(TipListViewModel::class.java)

    }

    override fun onStart() {
        super.onStart()

        // Add an OnRefreshListener to the SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener {
            if (!UtilMethods.isConnectedToInternet(requireContext()) ){
                val errorMessage: String = getString(R.string.error_no_connection)
                UtilMethods.showLongToast(requireContext(), errorMessage)
                swipeRefreshLayout.isRefreshing = false
            } else {
                makeAPICall()
            }
        }


        videoView.setOnClickListener {
            // The isInitialized check avoids reading the lateinit tip before a callback has
            // assigned it, which would throw.
            if (::tip.isInitialized && tip.formatVideoUrl.isNotEmpty()) {
                val videoPlayerIntent: Intent = VideoPlayerActivity.newIntent(requireContext(), Uri.parse(tip.formatVideoUrl))
                startActivity(videoPlayerIntent)
            }
        }

        actionBarView.setOnClickListener {
            // The browser opens only when a tip has loaded and both the URL and the label text are
            // non-empty.
            if (::tip.isInitialized && !TextUtils.isEmpty(tip.formatActionBarUrl)) {
                if (!TextUtils.isEmpty(tip.actionBarText)) {
                    val intent = BrowserActivity.newIntent(requireContext(), Uri.parse(tip.formatActionBarUrl))
                    startActivity(intent)
                }
            }
        }
    }

    private fun makeAPICall() {
        // Defaults to an empty map, so fetchTips runs with no query options when there are no
        // arguments or they lack the key.
        var options: Map<String, String> = emptyMap<String, String>().toMutableMap()

        // requireArguments throws when arguments are null, so the null check has to come first.
        if (arguments != null) {
            if (requireArguments().containsKey("intent_options")) {
                options = requireArguments().getQueryOptions()
            }
        }
        // Nothing is returned; the result arrives through tipListLiveData, which onViewCreated
        // observes.
        tipViewModel.fetchTips(options)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Release matches creation in onCreateView, so returning from the back stack builds a new
        // player for the new view.
        releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        // stop leaves the player idle, which is why onResume calls prepare again.
        stopPlayer()
    }

    override fun onStop() {
        super.onStop()
        stopPlayer()
    }

    override fun onResume() {
        super.onResume()
        if (mPlayer != null) {
            // Only prepares the media. Whether playback starts depends on playWhenReady, which
            // updateUI leaves false.
            mPlayer!!.prepare()
        }
    }

    private fun stopPlayer() {
        if (mPlayer != null) {
            mPlayer!!.stop()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var drawer = (activity as BaseActivity).drawer
        // The host must be a BaseActivity whose drawer is set; the cast and the !! throw
        // otherwise.
        drawer!!.showBackButton(true)

        if (requireActivity() is TipsActivity) {
           (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_tip_selected_text))

            val toolbar = (activity as BaseActivity).supportActionBar
            if (toolbar != null)
            {
                toolbar.setTitle(getString(R.string.actionbar_tip_selected_text))
            }

            // In this branch there is nothing to fetch, so pull-to-refresh is turned off.
            swipeRefreshLayout.isEnabled = false

            val contentViewModel = ViewModelProvider(requireActivity()).get(
                ContentViewModel::class.java
            )

            // Bound to viewLifecycleOwner, so the observer goes away with the view. Each new
            // content value replaces tip and redraws.
            contentViewModel.mContent.observe(
                viewLifecycleOwner, Observer { content ->
                    tip = content as Tip
                    updateUI()
                }
            )
        } else {
            (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_tip_featured_text))

            val toolbar = (activity as BaseActivity).supportActionBar
            if (toolbar != null)
            {
                toolbar.setTitle(getString(R.string.actionbar_tip_featured_text))
            }

            // Hidden again only on ERROR or SUCCESS, so it stays up for as long as LOADING
            // payloads arrive.
            UtilMethods.showLoading(requireContext())


            // The fetch starts before observing. LiveData sends its latest value once the observer
            // becomes active, so an early result is not missed.
            makeAPICall()
            tipViewModel.tipListLiveData.observe(
                viewLifecycleOwner, Observer { apiPayload ->
                    if (swipeRefreshLayout.isRefreshing) {
                        swipeRefreshLayout.isRefreshing = false
                    }
                    if (apiPayload!!.status == ApiPayload.Status.LOADING) {
                        println("Data is loading...")
                    } else if (apiPayload.status == ApiPayload.Status.ERROR) {
                        UtilMethods.hideLoading()
                        val errorTitle: String
                        val exception = apiPayload.exception

                        // An HttpException gets the generic error title plus a log line. Any other
                        // exception gets the unexpected error title. The user sees the same
                        // message either way.
                        if (exception is HttpException) {
                            exception.printStackTrace()
                            errorTitle = getString(R.string.error_title)
                            val errorStatusCode = exception.code()
                            val responseBody = exception.message() ?: ""
                            UtilMethods.printLogInfo("TipFragment", "Fetched Failed: " + errorStatusCode + " " + " " + responseBody + " ")
                        } else {
                            exception!!.printStackTrace()
                            errorTitle = getString(R.string.unexpected_error_title)
                        }

                        val errorMessage = getString(R.string.content_get_error)
                        requireActivity().displayErrorMessage(errorTitle, errorMessage)

                    } else if (apiPayload.status == ApiPayload.Status.SUCCESS) {
                        UtilMethods.hideLoading()
                        // Only the first tip is shown; with three tips, tipsList[0] is displayed.
                        // An empty list shows the no-content message and leaves tip unassigned, so
                        // the click listeners stay inactive.
                        if (apiPayload.data!!.isNotEmpty()) {
                            val tipsList = apiPayload.data
                            tip = tipsList[0]
                            updateUI()
                        } else {
                            val errorTitle = getString(R.string.no_content_title)
                            val errorMessage = getString(R.string.no_tip_data_text)
                            requireActivity().displayErrorMessage(errorTitle, errorMessage)
                        }
                    }
                }
            )



        }
    }

    /**
     * Needs tip to be assigned. Video wins over everything else: a non-empty formatVideoUrl hides
     * the image and audio player and shows a thumbnail. Otherwise the image is shown, and the
     * audio player only when formatAudioUrl is non-empty.
     */
    private fun updateUI() {
        titleTextView.text = tip.title
        descrTextView.text = tip.descr
        actionBarTextView.text = tip.actionBarText

        if (TextUtils.isEmpty(tip.formatVideoUrl)) {
            tipImage.visibility = View.VISIBLE
            videoView.visibility = View.GONE

            if (TextUtils.isEmpty(tip.formatAudioUrl)) {
                playerView.visibility = View.GONE
            } else {
                playerView.visibility = View.VISIBLE
                // Hides artwork, so the player view shows only its controls above the tip image.
                playerView.useArtwork = false
                if (mPlayer != null) {
                    // Load the audio track into the player
                    val mediaItem = MediaItem.fromUri(
                        Uri.parse(tip.formatAudioUrl)
                    )
                    mPlayer!!.setMediaItem(mediaItem)
                    // play sets playWhenReady to true, and setting it false right after leaves the
                    // track loaded but paused until the user starts it from the controls.
                    mPlayer!!.prepare()
                    mPlayer!!.play()
                    mPlayer!!.playWhenReady = false
                }
            }
            // Falls back to R.drawable.default_image for the image.
            tipImage.loadImageFromUrl(tip.formatImageUrl, R.drawable.default_image)
        } else {
            tipImage.visibility = View.GONE
            videoView.visibility = View.VISIBLE
            playerView.visibility = View.GONE
            // The thumbnail goes into videoPlayerImage, and tapping videoView opens
            // VideoPlayerActivity through the listener set in onStart.
            UtilMethods.displayVideoImage(tip.formatVideoUrl, videoPlayerImage)
        }
    }

}
