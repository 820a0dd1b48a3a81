/*
 * Shows one audio item (title, description, author, image, a call-to-action bar and an
 * ExoPlayer-backed player) and fills it from one of two sources. When hosted by AudiosActivity it
 * observes the activity-scoped ContentViewModel for the selected item. Otherwise it shows a
 * loading indicator, fetches audios through AudioListViewModel and shows the first one or an error
 * dialog. Both paths end in updateUI, which writes the texts and loads the media and image. The
 * player is created in onCreateView and stopped and released in onDestroyView, so it lives only as
 * long as the view.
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
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Audio
import com.zalnolia.divorceddadvocate.ui.activities.AudiosActivity
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.AudioListViewModel
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import retrofit2.HttpException

private const val TAG = "AudioFragment"

// Fragment to display a selected or featured audio
class AudioFragment : Fragment() {

    private lateinit var titleTextView: TextView
    private lateinit var descrTextView: TextView
    private lateinit var authorTextView: TextView
    private lateinit var audioImage: ImageView
    private lateinit var playerView: PlayerView
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView
    /**
     * Set only by the two observers in onViewCreated, so the action bar listener checks
     * isInitialized before reading it, since a tap can arrive before any data.
     */
    private lateinit var audio: Audio

    /**
     * Nullable because releasePlayer sets it to null; onResume and updateUI skip all player work
     * while it is null.
     */
    private var mPlayer: ExoPlayer? = null

    /**
     * Scoped to this fragment, unlike ContentViewModel, which is fetched from the host activity.
     */
    private lateinit var audioViewModel: AudioListViewModel



    companion object{
        /**
         *
         * Method used to instantiate this fragment
         *
         */
        fun newInstance(bundle: Bundle): AudioFragment {
            // The bundle becomes the arguments that makeAPICall checks for the "intent_options"
            // key.
            return AudioFragment().apply {
                arguments = bundle
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        audioViewModel = ViewModelProvider(this).get(AudioListViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_audio, container, false)
        titleTextView = view.findViewById(R.id.title)
        descrTextView = view.findViewById(R.id.descr)
        authorTextView = view.findViewById(R.id.author)
        audioImage = view.findViewById(R.id.image_view)
        playerView = view.findViewById(R.id.audio_view)
        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)
        // Must run after playerView is looked up, because initializePlayer attaches the new player
        // to that view.
        initializePlayer()
        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Stops playback before releasing; releasePlayer then nulls mPlayer, so later calls
        // through mPlayer do nothing until a new view builds a new player.
        stopPlayer()
        releasePlayer()
    }

    override fun onResume() {
        super.onResume()
        // Re-prepares the current media item on each resume; after release the safe call is a
        // no-op.
        mPlayer?.prepare()
    }

    // create the player and attach it to the player view
    private fun initializePlayer() {
        mPlayer = ExoPlayer.Builder(requireContext()).build()
        playerView.player = mPlayer
        // Keeps the playback controls on screen when the user touches the player.
        playerView.controllerHideOnTouch = false
    }


    override fun onStart() {
        super.onStart()
        // open the CallActionBar link in the browser
        actionBarView.setOnClickListener {
            // open the link only if the audio has loaded and its url and text are not empty
            if (::audio.isInitialized && !TextUtils.isEmpty(audio.formatActionBarUrl)) {
                // Both the URL and the bar text must be non-empty; if either is null or empty the
                // tap does nothing.
                if (!TextUtils.isEmpty(audio.actionBarText)) {
                    startActivity(
                        BrowserActivity.newIntent(
                            requireContext(),
                            Uri.parse(audio.formatActionBarUrl)
                        )
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).drawer!!.showBackButton(true)
        val contentViewModel: ContentViewModel
        // set the appbar text for selected or featured audio
        if(requireActivity() is AudiosActivity){
            // update text for appbar
            (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_audio_selected_text))
            (activity as BaseActivity).getSupportActionBar()?.setTitle(getString(R.string.actionbar_audio_selected_text))
            // Obtained from the activity, so it is the instance held by the host activity rather
            // than a new one for this fragment.
            contentViewModel = ViewModelProvider(requireActivity()).get(ContentViewModel::class.java)
            // Each emission replaces audio and redraws; a non-Audio item would fail the cast.
            contentViewModel.mContent.observe(viewLifecycleOwner) { item ->
                audio = item as Audio
                updateUI()
            }
        }else {
            (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_audio_featured_text))
            (activity as BaseActivity).getSupportActionBar()?.setTitle(getString(R.string.actionbar_audio_featured_text))
            // Hidden again only on ERROR or SUCCESS, so it stays visible through any LOADING
            // emissions.
            UtilMethods.showLoading(requireContext())
            makeAPICall()
            // Tied to viewLifecycleOwner so the observer stops when the view is destroyed; a null
            // payload throws at the non-null assertion.
            audioViewModel.audioListLiveData.observe(viewLifecycleOwner) { payload: ApiPayload<*>? ->
                if (payload!!.status == ApiPayload.Status.LOADING) {
                    println("Data is loading...")
                } else if (payload.status == ApiPayload.Status.ERROR) {
                    UtilMethods.hideLoading()
                    val ex = payload.exception
                    var errorTitle = ""
                    // Only HttpException exceptions are logged and get the regular error title; anything
                    // else gets the unexpected-error title.
                    if (ex is HttpException) {
                        ex.printStackTrace()
                        UtilMethods.printLogInfo(
                            "AudioFragment",
                            "Fetched Failed: " + ex.code()
                                .toString() + "  " + (ex.message() ?: "") + " "
                        )
                        errorTitle = getString(R.string.error_title)
                    } else {
                        // For non-HTTP failures the exception is asserted non-null, so an ERROR
                        // payload without an exception throws here.
                        ex!!.printStackTrace()
                        errorTitle = getString(R.string.unexpected_error_title)
                    }
                    val errMsg = getString(R.string.content_get_error)
                    requireActivity().displayErrorMessage(errorTitle, errMsg)
                } else if (payload.status == ApiPayload.Status.SUCCESS) {
                    UtilMethods.hideLoading()
                    // Only index 0 is used: a result of three audios shows the first and ignores
                    // the other two.
                    if ((payload.data as List<*>).isNotEmpty()) {
                        // this populates the content onto the UI
                        audio = (payload.data as List<*>)[0] as Audio
                        updateUI()
                    } else {
                        val errorTitle = getString(R.string.no_content_title)
                        val message = getString(R.string.no_audio_data_text)
                        requireActivity().displayErrorMessage(errorTitle, message)
                    }
                }
            }
        }
    }

    private fun makeAPICall() {
        // An empty map means the fetch is made with no query options.
        var vars: Map<String, String> = LinkedHashMap()

        // The null check comes first because requireArguments throws when no arguments were set.
        if (arguments != null && requireArguments().containsKey("intent_options")) {
            vars = requireArguments().getQueryOptions()
        }
        audioViewModel.fetchAudios(vars)
    }


    // helper method to stop the player
    private fun stopPlayer() {
        mPlayer?.stop()
    }

    // helper method to release the player
    private fun releasePlayer() {
        // clean up the memory taken up by the player
        if (mPlayer != null) {
            mPlayer!!.release()
            mPlayer = null
        }
    }

    private fun updateUI() {
        titleTextView.text = audio.title
        descrTextView.text = audio.descr
        authorTextView.text = audio.author
        actionBarTextView.text = audio.actionBarText

        // TextUtils.isEmpty is true for both null and "", so either value hides the player
        // entirely.
        if (TextUtils.isEmpty(audio.formatAudioUrl)) {
            playerView.visibility = View.GONE
        } else {
            playerView.visibility = View.VISIBLE
            // Stops the player view from showing embedded artwork in place of the separate image
            // view.
            playerView.useArtwork = false
            if (mPlayer != null) {
                val mediaItem =
                    MediaItem.fromUri(Uri.parse(audio.formatAudioUrl))
                mPlayer!!.setMediaItem(mediaItem)
                mPlayer!!.prepare()
                // play() sets playWhenReady to true, and the next line sets it back to false, so
                // the item ends up loaded but paused until the user presses play.
                mPlayer!!.play()
                mPlayer!!.playWhenReady = false
            }
        }
        // The image loads on every update, whether or not the player is shown.
        audioImage.loadImageFromUrl(
            audio.formatImageUrl,
            R.drawable.default_image
        )
    }
}
