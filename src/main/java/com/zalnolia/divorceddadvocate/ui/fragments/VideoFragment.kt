/*
 * Shows one video's title, description, preview image and action label, and opens a player or a
 * browser when those parts are tapped. The video comes from one of two sources. Inside
 * VideosActivity or VideoActivity, it comes from an activity-scoped ContentViewModel and
 * pull-to-refresh is off. Anywhere else, it is the first result of a fetch through this fragment's
 * own VideoViewModel, started on each resume and on each connected pull-to-refresh. The lateinit
 * video field is the shared state: updateUI reads it, and the click listeners check that it is
 * initialized before using it.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Video
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideosActivity
import com.zalnolia.divorceddadvocate.utilities.AlertDialogHelper
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel
import com.zalnolia.divorceddadvocate.viewmodels.VideoViewModel
import retrofit2.HttpException

class VideoFragment : Fragment() {
    private lateinit var titleTextView: TextView
    private lateinit var descrTextView: TextView
    private lateinit var videoView: View
    private lateinit var videoPlayerImage: ImageView
    private lateinit var videoButton: ImageView
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView
    private var videoViewModel: VideoViewModel? = null
    private lateinit var video: Video
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Builds a dialog with a single "Ok" button. Pressing it switches to the home tab only when
     * the host is MainActivity; under any other host the button adds no action.
     */
    private fun displayMessage(title:String, message:String) {
        val builder = AlertDialogHelper(requireContext(),title, message)
        builder.positiveButton("Ok") {
                if (requireActivity() is MainActivity) {
                    (getActivity() as MainActivity).setHomeTab()
                }
            }
            builder.create().show()
    }
    /**
     * The fetch uses the query options from the arguments only when they hold "intent_options";
     * otherwise an empty map is sent. The safe call means nothing is fetched while videoViewModel
     * is null.
     */
    private fun makeAPICall() {
        if (arguments != null && requireArguments().containsKey("intent_options")) {
            videoViewModel?.fetchVideos(getQueryOptions(requireArguments()))
        } else {
            videoViewModel?.fetchVideos(LinkedHashMap())
        }
    }
    /**
     * Clears the three text views and passes an empty URL for the image, so no earlier video's
     * content stays visible after a fetch returns no videos.
     */
    private fun resetUI() {
        titleTextView.text  = ""
        descrTextView.text = ""
        actionBarTextView.text = ""
        UtilMethods.displayVideoImage("", videoPlayerImage)
    }
    /**
     * Requires video to be assigned. An empty formatVideoUrl hides the play button, which matches
     * the click listener in onStart that ignores taps in that case.
     */
    private fun updateUI() {
        titleTextView.text  = video.title
        descrTextView.text = video.descr
        actionBarTextView.text = video.actionBarText
        UtilMethods.displayVideoImage(video.formatVideoUrl, videoPlayerImage)
        if (video.formatVideoUrl.isEmpty()) {
            videoButton.visibility = View.GONE
        } else {
            videoButton.visibility = View.VISIBLE
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so its LiveData and the payload it last held
        // belong to this fragment alone.
        videoViewModel = ViewModelProvider(this).get(VideoViewModel::class.java)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view =  inflater.inflate(R.layout.fragment_video, container, false)
        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        titleTextView= view.findViewById(R.id.title)
        descrTextView= view.findViewById(R.id.descr)
        videoView =  view.findViewById<View>(R.id.video_view)
        videoPlayerImage = view.findViewById(R.id.video_image)
        videoButton = view.findViewById(R.id.play_button)
        actionBarView =  view.findViewById<View>(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)
        return view
    }
    override fun onResume() {
        super.onResume()
        // The loading indicator appears only before the first video has been assigned, so later
        // resumes refresh without blocking the screen. The video activities hand the video over
        // instead of fetching it, so nothing there would hide the indicator.
        if (!this::video.isInitialized && requireActivity() !is VideosActivity && requireActivity() !is VideoActivity) {
            UtilMethods.showLoading(requireContext())
        }
        // The fetch runs on every resume, including a return from the player or the browser, so
        // the content is reloaded each time the fragment comes back.
        makeAPICall()
    }
    override fun onStart() {
        super.onStart()
        // Listeners are set in onStart, after onCreateView has bound the views. Each start
        // replaces the previous listeners. With no connection, the spinner is stopped here because
        // no payload will arrive to stop it.
        swipeRefreshLayout.setOnRefreshListener {
            if (UtilMethods.isConnectedToInternet(requireContext())) {
                makeAPICall()
            } else {
                UtilMethods.showLongToast(requireContext(), getString(R.string.error_no_connection))
                swipeRefreshLayout.isRefreshing = false
            }
        }
        videoView.setOnClickListener {
            // Without the isInitialized check, a tap before any video arrives would throw on the
            // lateinit field.
            if (this::video.isInitialized && video.formatVideoUrl.isNotEmpty()) {
                startActivity(VideoPlayerActivity.newIntent(requireContext(),Uri.parse(video.formatVideoUrl)))
            }
        }
        actionBarView.setOnClickListener {
            // The link opens only when a video has loaded and both the URL and the label text are
            // non-empty.
            if (this::video.isInitialized && !TextUtils.isEmpty(video.formatActionBarUrl)) {
                if (!TextUtils.isEmpty(video.actionBarText)) {
                    startActivity(BrowserActivity.newIntent(
                        requireContext(),
                        Uri.parse(video.formatActionBarUrl)
                    ))
                }
            }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity type decides where the video comes from.
        if (requireActivity() is VideosActivity || requireActivity() is VideoActivity) {
            (activity as BaseActivity).drawer!!.showBackButton(true)
            (requireActivity() as BaseActivity).
            setCurrentScreenEventForAnalytics(getString(R.string.actionbar_video_selected_text))
            (activity as BaseActivity).supportActionBar?.title  =
                getString(R.string.actionbar_video_selected_text)
            // Refresh is disabled because the video shown in this mode comes from
            // ContentViewModel, not from the fetch.
            swipeRefreshLayout.isEnabled = false
            // The ContentViewModel is taken from the activity, so this fragment sees the content
            // the host set there. The cast below fails if that content is not a Video.
            val contentViewModel = ViewModelProvider(requireActivity()).get(ContentViewModel::class.java)
            contentViewModel.mContent.observe(viewLifecycleOwner, { content ->
                video = content as Video
                updateUI()
            })
        } else {
            // Observing with viewLifecycleOwner ends the updates when the view is destroyed, so
            // the callback never touches views that are gone.
            videoViewModel?.videoLiveData?.observe(viewLifecycleOwner) { payload ->
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }
                if (payload.status == ApiPayload.Status.LOADING) {
                    println("Data is loading...")
                } else if (payload.status == ApiPayload.Status.ERROR) {
                    // Hides the loading overlay that onResume may have shown.
                    UtilMethods.hideLoading()
                    // Handle the error
                    val title: String
                    val message: String
                    // HTTP failures log their status code. Both branches show the same
                    // content_get_error message and differ only in the title.
                    if (payload.exception is HttpException) {
                        payload.exception.printStackTrace()
                        val statusCode = payload.exception.code()
                        val errorBody = payload.exception.message()
                        UtilMethods.printLogInfo("VideoFragment", "Fetched Failed: $statusCode  ${errorBody ?: ""} ")
                        title = getString(R.string.error_title)
                        message = getString(R.string.content_get_error)
                    } else {
                        // For a non-HTTP error, the exception is assumed to be non-null.
                        payload.exception!!.printStackTrace()
                        title = getString(R.string.unexpected_error_title)
                        message = getString(R.string.content_get_error)
                    }
                    displayMessage(title , message)
                } else if (payload.status == ApiPayload.Status.SUCCESS) {
                    // Data loading succeeded
                    UtilMethods.hideLoading()
                    // Only the first element is shown: if three videos arrive, data[0] is
                    // displayed and the other two are ignored. An empty list resets the views and
                    // shows a no-content dialog.
                    if (payload.data!!.isNotEmpty()) {
                        video = payload.data[0]
                        updateUI()
                    } else {
                        resetUI()
                        val title = getString(R.string.no_content_title)
                        val message = getString(R.string.no_video_text)
                        displayMessage(title, message)
                    }
                }
            }
        }
    }
    companion object {
        /**
         * The bundle is stored as the fragment's arguments, so makeAPICall can still read
         * "intent_options" after the fragment is recreated.
         */
        fun newInstance(bundle: Bundle) =
            VideoFragment().apply {
                arguments = bundle
            }
    }
}
