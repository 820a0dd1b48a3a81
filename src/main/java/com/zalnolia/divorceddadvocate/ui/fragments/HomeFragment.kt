/*
 * Shows the app's home screen. On every resume it asks HomeViewModel for welcome content, then
 * renders the first Welcome it gets back as a video thumbnail or an image, along with a title,
 * "what's new" text and an action bar label. onCreateView only binds views. onViewCreated sets up
 * the two configurable buttons and starts observing welcomeLiveData, and onStart attaches click
 * and pull-to-refresh listeners that read the shared welcome field. The observer hides the loading
 * indicator that onResume shows, then either stores welcome and calls updateUI or shows a dialog
 * that closes the activity.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Welcome
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.DirectoriesActivity
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.ui.activities.TopicDirectoryActivity
import com.zalnolia.divorceddadvocate.ui.activities.TrackNowActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.utilities.AlertDialogHelper
import com.zalnolia.divorceddadvocate.utilities.AppType
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.HomeViewModel
import retrofit2.HttpException

private const val TAG = "HomeFragment"

class HomeFragment : Fragment() {

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Assigned in onCreate. Every use goes through the safe-call operator, so a call made before
     * onCreate simply does nothing.
     */
    private var homeViewModel: HomeViewModel? = null

    /**
     * Assigned only in the observer's SUCCESS branch. onResume checks isInitialized on it to tell
     * a first load from a reload.
     */
    private lateinit var welcome: Welcome
    private lateinit var welcomeTitleTextView: TextView
    private lateinit var whatNewTitleTextView: TextView
    private lateinit var whatNewMsgTextView: TextView
    private lateinit var videoView: View
    private lateinit var videoPlayerImage: ImageView
    private lateinit var imageLL: View
    private lateinit var homeImage: ImageView
    private lateinit var leftBtn: Button
    private lateinit var rightBtn: Button
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView


    // Check The Login Status and Update The Drawer
    private fun checkLoginStatus() {
        // Calls updateDrawer only when the drawer's isLoginState and the stored login status
        // disagree. For example, a drawer showing logged in (true) while
        // UserPreferences.loginStatus() returns false triggers a refresh; matching values do
        // nothing. The host must be a MainActivity with a non-null drawer, or the cast or the !!
        // throws.
        if (((requireActivity() as MainActivity).drawer!!.isLoginState && !UserPreferences.loginStatus()) ||
            (!(requireActivity() as MainActivity).drawer!!.isLoginState && UserPreferences.loginStatus())) {
            (requireActivity() as MainActivity).drawer!!.updateDrawer()
        }
    }

    // handle button's intent
    private fun getButtonIntent(type: String): Intent {
        // Maps a button type from Constants.HOMEBTNS to the screen it opens. Index 2 opens the
        // same activity as index 1 but adds an "intent_tab" extra that selects the topic resources
        // tab. A type matching no entry yields an empty Intent.
        return when (type) {
            Constants.HOMEBTNS[0] -> TrackNowActivity.newIntent(requireActivity())
            Constants.HOMEBTNS[1] -> TopicDirectoryActivity.newIntent(requireActivity())
            Constants.HOMEBTNS[2] -> TopicDirectoryActivity
                .newIntent(requireActivity())
                .putExtra("intent_tab", Constants.TAB_TOPIC_RESOURCES)
            Constants.HOMEBTNS[3] -> DirectoriesActivity.newIntent(requireActivity())
            else -> Intent()
        }
    }

    // This method called to handle error, when reason to getting the info is failure
    private fun displayErrorAndClose(isError: Boolean = false) {
        // Defaults to the "no welcome content" wording, and isError switches to the generic
        // content error. The observer passes false for an empty result or HTTP 404 and true for
        // every other failure.
        var title = getString(R.string.no_welcome_error_title)
        var msg = getString(R.string.no_welcome_error_text)

        if (isError) {
            title = getString(R.string.error_title)
            msg = getString(R.string.content_get_error)
        }

        val helper = AlertDialogHelper(requireContext(), title, msg)
        // Dismissing the dialog calls finish and then finishAffinity, which also finishes the
        // activities below this one in the task that share its affinity, so the user leaves the
        // app instead of seeing an empty home screen.
        helper.positiveButton("Ok") {
            requireActivity().finish()
            requireActivity().finishAffinity()
        }
        helper.create().show()
    }

    // Make API Call
    private fun makeAPICall() {
        homeViewModel?.let {
            // Options stay empty unless arguments exist and contain "intent_options". In that case
            // getQueryOptions builds the query map from the whole argument bundle.
            val options: MutableMap<String, String> = if (arguments != null) {
                if (requireArguments().containsKey("intent_options")) {
                    getQueryOptions(requireArguments())
                } else {
                    mutableMapOf()
                }
            } else {
                mutableMapOf()
            }
            // Returns nothing. The result arrives later through welcomeLiveData, which the
            // observer registered in onViewCreated handles.
            it.fetchWelcomeScreen(options)
        }
    }

    // Set Buttons onto the screen
    private fun setButtons() {

        // Setting left button
        if (AppType.LT_HOME_BTN == Constants.HOMEBTNS[0]) {
            leftBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ResourcesCompat.getDrawable(resources, R.drawable.ic_drawer_tracking, null),
                null)
            leftBtn.setText(R.string.home_tracking_btn_text)
        } else if (AppType.LT_HOME_BTN == Constants.HOMEBTNS[1]) {
            leftBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ResourcesCompat.getDrawable(resources, R.drawable.ic_drawer_topics, null),
                null)
            leftBtn.setText(R.string.home_topics_btn_text)
        } else if (AppType.LT_HOME_BTN == Constants.HOMEBTNS[2]) {
            leftBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ResourcesCompat.getDrawable(resources, R.drawable.ic_drawer_directories, null),
                null)
            leftBtn.setText(R.string.home_resources_btn_text)
        } else if (AppType.LT_HOME_BTN == Constants.HOMEBTNS[3]) {
            leftBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ResourcesCompat.getDrawable(resources, R.drawable.ic_drawer_directories, null),
                null)
            leftBtn.setText(R.string.home_directories_btn_text)
        }

        // Setting Right button
        if (AppType.RT_HOME_BTN == Constants.HOMEBTNS[0]) {
            rightBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ResourcesCompat.getDrawable(resources, R.drawable.ic_drawer_tracking, null),
                null)
            rightBtn.setText(R.string.home_tracking_btn_text)
        } else if (AppType.RT_HOME_BTN == Constants.HOMEBTNS[1]) {
            rightBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ResourcesCompat.getDrawable(resources, R.drawable.ic_drawer_topics, null),
                null)
            rightBtn.setText(R.string.home_topics_btn_text)
        } else if (AppType.RT_HOME_BTN == Constants.HOMEBTNS[2]) {
            rightBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ResourcesCompat.getDrawable(resources, R.drawable.ic_drawer_directories, null),
                null)
            rightBtn.setText(R.string.home_resources_btn_text)
        } else if (AppType.RT_HOME_BTN == Constants.HOMEBTNS[3]) {
            rightBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ResourcesCompat.getDrawable(resources, R.drawable.ic_drawer_directories, null),
                null)
            rightBtn.setText(R.string.home_directories_btn_text)
        }
    }

    /**
     * Requires welcome to be initialized, so it is only called from the SUCCESS branch after the
     * assignment.
     */
    private fun updateUI() {
        checkLoginStatus()

        // Show Video
        if (welcome.formatVideoUrl.isNotEmpty()) {
            imageLL.visibility = View.GONE
            videoView.visibility = View.VISIBLE

            UtilMethods.displayVideoImage(welcome.formatVideoUrl, videoPlayerImage)
        }
        else { // Show Image
            imageLL.visibility = View.VISIBLE
            videoView.visibility = View.GONE

            // Passes default_image along with the URL, so the view has a drawable to use alongside
            // the remote image.
            homeImage.loadImageFromUrl(welcome.formatImageUrl, R.drawable.default_image)
        }

        welcomeTitleTextView.text = welcome.title
        whatNewTitleTextView.text = welcome.newTitle
        whatNewMsgTextView.text = welcome.newText
        actionBarTextView.text = welcome.actionBarText
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment, so it and its
        // welcomeLiveData outlive configuration changes of the fragment.
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.fragment_home, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)

        welcomeTitleTextView = view.findViewById(R.id.welcome_title)
        whatNewTitleTextView = view.findViewById(R.id.whatnew_title)
        whatNewMsgTextView = view.findViewById(R.id.whatnew_msg)

        videoView = view.findViewById(R.id.video_view)
        videoPlayerImage = view.findViewById(R.id.video_image)

        imageLL = view.findViewById(R.id.image_viewLL)
        homeImage = view.findViewById(R.id.image_view)

        leftBtn = view.findViewById(R.id.left_btn)
        rightBtn = view.findViewById(R.id.right_btn)

        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)

        return view
    }

    override fun onPause() {
        super.onPause()
        // Hiding the indicator here stops it from staying up over another screen when the fragment
        // pauses mid-request.
        UtilMethods.hideLoading()
    }

    override fun onResume() {
        super.onResume()
        checkLoginStatus()

        // The blocking loader appears only before the first successful load. Later resumes refetch
        // quietly while the current content stays visible.
        if (!::welcome.isInitialized) {
            UtilMethods.showLoading(requireContext())
        }
        // Fetches on every resume, so returning from another screen refreshes the welcome content.
        makeAPICall()
    }

    override fun onStart() {
        super.onStart()

        // When offline, the spinner is stopped right away because no payload will arrive to clear
        // it. Otherwise the observer clears it when the next payload arrives.
        swipeRefreshLayout.setOnRefreshListener {
            if (!UtilMethods.isConnectedToInternet(requireContext())) {
                UtilMethods.showLongToast(requireContext(), getString(R.string.error_no_connection))
                swipeRefreshLayout.setRefreshing(false)
            } else {
                makeAPICall()
            }
        }

        // Opens the player only when there is a video URL. The URL is read from welcome at click
        // time, not captured when the listener is set.
        videoView.setOnClickListener {
            if (welcome.formatVideoUrl.isNotEmpty()) {
                val uri: Uri = Uri.parse(welcome.formatVideoUrl)
                startActivity(VideoPlayerActivity.newIntent(requireContext(), uri))
            }
        }

        actionBarView.setOnClickListener {
            // Opening the browser requires both a non-empty action URL and non-empty label text.
            if (!TextUtils.isEmpty(welcome.formatActionBarUrl)) {
                if (!TextUtils.isEmpty(welcome.actionBarText)) {
                    val uri: Uri = Uri.parse(welcome.formatActionBarUrl)
                    startActivity(BrowserActivity.newIntent(requireContext(), uri))
                }
            }
        }

        leftBtn.setOnClickListener {
            // Uses the same AppType values as setButtons, so each button's label and its target
            // screen stay in step.
            requireActivity().startActivity(getButtonIntent(AppType.LT_HOME_BTN))
        }

        rightBtn.setOnClickListener {
            requireActivity().startActivity(getButtonIntent(AppType.RT_HOME_BTN))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setButtons()

        // Tied to viewLifecycleOwner so the observer stops when the view is destroyed and is
        // registered afresh for a recreated view. Every payload, LOADING included, ends an active
        // pull-to-refresh.
        homeViewModel?.welcomeLiveData?.observe(
            viewLifecycleOwner
        ) { payload ->

            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.setRefreshing(false)
            }

            when (payload.status) {
                ApiPayload.Status.LOADING -> {
                    println("Data is loading...")
                }
                ApiPayload.Status.SUCCESS -> {
                    UtilMethods.hideLoading()

                    // An empty list means the server had no welcome content, which shows the
                    // no-content dialog rather than the error dialog.
                    if (payload.data?.isEmpty() == true) {
                        displayErrorAndClose(false)
                    } else {
                        // Only the first element of the returned list is displayed.
                        welcome = payload.data?.get(0)!!
                        updateUI()
                    }
                }
                ApiPayload.Status.ERROR -> {
                    UtilMethods.hideLoading()

                    // Server answered with an error status; 404 means no welcome content
                    if (payload.exception is HttpException) {
                        payload.exception.printStackTrace()

                        // The HTTP status decides the wording. For example, 404 gives the "no
                        // welcome content" dialog, while 500 gives the generic error.
                        val statusCode = payload.exception.code()
                        val error = payload.exception.message().orEmpty()

                        UtilMethods.printLogInfo("HomeFragment", "Fetched Failed: $statusCode  $error ")

                        if (statusCode == 404) {
                            displayErrorAndClose(false)
                        } else {
                            displayErrorAndClose(true)
                        }
                    } else {
                        // Non-HTTP failures, such as I/O errors thrown before any response
                        // arrives, always get the generic error dialog.
                        payload.exception!!.printStackTrace()
                        displayErrorAndClose(true)
                    }
                }

            }
        }
    }

}
