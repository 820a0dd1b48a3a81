/*
 * Shows one resource's title, description, call-to-action label and either an image or a video
 * thumbnail, in one of two modes chosen by the hosting activity. Inside ResourcesActivity the item
 * comes from an activity-scoped ContentViewModel and pull-to-refresh is off. Anywhere else the
 * fragment fetches through ResourceViewModel via makeAPICall and shows the first item returned.
 * Both paths store the item in the resource field and call updateUI, and the click listeners added
 * in onStart read that same field. The views are bound in onCreateView, so onViewCreated and
 * onStart depend on it having run first.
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
import com.zalnolia.divorceddadvocate.data.Resource
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.ResourcesActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel
import com.zalnolia.divorceddadvocate.viewmodels.ResourceViewModel
import retrofit2.HttpException

class ResourceFragment : Fragment() {

    /**
     * Created in onCreate with this fragment as owner, so a fetch started before a configuration
     * change still delivers to the new view.
     */
    private var resourceViewModel: ResourceViewModel? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var titleTextView: TextView
    private lateinit var descrTextView: TextView
    /**
     * Assigned by whichever observer is active. The action bar listener checks isInitialized
     * before reading it.
     */
    private lateinit var resource: Resource
    private lateinit var videoView: View
    private lateinit var videoPlayerImage: ImageView
    private lateinit var resourceImage: ImageView
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView
    /**
     * Kept on the fragment instance rather than the view. When only the view is recreated,
     * onViewCreated skips a second fetch, and LiveData hands the newly registered observer the
     * latest payload instead.
     */
    private var firstQuery = true

    companion object {
        /**
         * The bundle supplies "intent_list_type" when hosted by ResourcesActivity and, optionally,
         * "intent_options" with query filters read by makeAPICall.
         */
        fun newInstance(bundle: Bundle): ResourceFragment {
            val fragment = ResourceFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resourceViewModel = ViewModelProvider(this)[ResourceViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        val view = inflater.inflate(R.layout.fragment_offer, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        titleTextView = view.findViewById(R.id.title)
        descrTextView = view.findViewById(R.id.descr)
        videoView = view.findViewById(R.id.video_view)
        videoPlayerImage = view.findViewById(R.id.video_image)
        resourceImage = view.findViewById(R.id.image_view)
        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)

        return view
    }

    override fun onStart() {
        super.onStart()
        swipeRefreshLayout.setOnRefreshListener {
            // See if we have internet connection
            val context = requireContext()
            if (!UtilMethods.isConnectedToInternet(context)) {
                val message = getString(R.string.error_no_connection)
                UtilMethods.showLongToast(context, message)
                // No fetch is started, so no payload will reach the observer that normally clears
                // the spinner; it has to be cleared here.
                swipeRefreshLayout.isRefreshing = false
                return@setOnRefreshListener
            }
            // Call API to get the data
            makeAPICall()
        }

        videoView.setOnClickListener {
            // This is the same test updateUI uses to show videoView, so the view is only visible
            // when a URL exists.
            if (resource.formatVideoUrl.isNotEmpty()) {
                startActivity(VideoPlayerActivity.newIntent(requireContext(), Uri.parse(resource.formatVideoUrl)))
            }
        }

        actionBarView.setOnClickListener {
            // The link opens only when a resource has arrived and both the URL and its label are present.
            if (::resource.isInitialized && !TextUtils.isEmpty(resource.formatActionBarUrl) && !TextUtils.isEmpty(resource.actionBarText)) {
                startActivity(BrowserActivity.newIntent(requireContext(), Uri.parse(resource.formatActionBarUrl)))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val baseActivity = activity as BaseActivity
        // Casting to BaseActivity and forcing the drawer means any other host activity, or a null
        // drawer, throws here.
        baseActivity.getDrawer()!!.showBackButton(true)

        // See which type of screen we're dealing with to update the UI
        if (requireActivity() is ResourcesActivity) {
            // getInt returns 0 for a missing key, so the title falls to the empty string unless
            // one of the constants equals 0.
            val listType = requireArguments().getInt("intent_list_type")

            val titleText = when (listType) {
                Constants.TYPE_LIST_EVENT    -> { getString(R.string.actionbar_virtual_event_offer_text) }
                Constants.TYPE_LIST_TOPIC    -> { getString(R.string.actionbar_resource_selected_text) }
                else -> { "" }
            }

            // Update the action bar title
            (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(titleText)
            (activity as BaseActivity).supportActionBar?.title = titleText
            // This branch never observes resourceLiveData, so a refresh here could not update the
            // screen.
            swipeRefreshLayout.isEnabled = false
            // Scoped to the activity, so it is the same instance that other fragments in
            // ResourcesActivity write mContent into.
            val contentViewModel:ContentViewModel = ViewModelProvider(requireActivity())[ContentViewModel::class.java]

            contentViewModel.mContent.observe(viewLifecycleOwner){
                // The cast throws ClassCastException if mContent holds anything other than a
                // Resource.
                resource = it as Resource
                updateUI()
            }

        } else {
            // Initial UI setup
            (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_offer_featured_text))
            (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_offer_featured_text)

            // showLoading is matched by the hideLoading calls in the ERROR and SUCCESS branches
            // below; LOADING leaves the indicator up.
            if (firstQuery) {
                firstQuery = false
                // Fire off initial query
                UtilMethods.showLoading(requireContext())
                makeAPICall()
            }

            // Now do everything that relates to the data
            resourceViewModel?.resourceLiveData?.observe(viewLifecycleOwner) { payload ->
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }
                if (payload.status == ApiPayload.Status.LOADING) {
                    println("Data is loading...")
                } else if (payload.status == ApiPayload.Status.ERROR) {
                    UtilMethods.hideLoading()
                    val title: String
                    val message: String
                    // HTTP failures log their status code; both branches show the same message
                    // under different titles.
                    if (payload.exception is HttpException) {
                        val exception = payload.exception
                        exception.printStackTrace()
                        val code = exception.code()
                        val errorMessage = exception.message()
                        UtilMethods.printLogInfo("ResourceFragment","Fetched Failed: $code  ${errorMessage ?: ""} ")
                        title = requireActivity().getString(R.string.error_title)
                        message = requireActivity().getString(R.string.content_get_error)
                    } else {
                        // Assumes every ERROR payload carries an exception.
                        payload.exception!!.printStackTrace()
                        title = requireActivity().getString(R.string.unexpected_error_title)
                        message = requireActivity().getString(R.string.content_get_error)
                    }
                    requireActivity().displayErrorMessage(title, message)
                } else if (payload.status == ApiPayload.Status.SUCCESS) {
                    UtilMethods.hideLoading()
                    val resourceList: List<Resource?>? = payload.data
                    // An empty list shows a no-content message and leaves any earlier resource and
                    // its views as they were; null data throws.
                    if (resourceList!!.isEmpty()) {
                        val title: String = requireActivity().getString(R.string.no_content_title)
                        val message: String = requireActivity().getString(R.string.no_offer_data_text)
                        requireActivity().displayErrorMessage(title, message)
                    } else {
                        // Only the first element is shown: a list of three resources displays
                        // resourceList[0].
                        resource = resourceList[0]!!
                        updateUI()
                    }
                }
            }
        }
    }

    /**
     * Requires resource to be set. The media shown depends on formatVideoUrl: "" shows
     * resourceImage with default_image as fallback, while a non-empty URL hides the image and
     * loads a thumbnail into videoPlayerImage.
     */
    private fun updateUI() {
        titleTextView.text = resource.title
        descrTextView.text = resource.descr
        actionBarTextView.text = resource.actionBarText

        if (resource.formatVideoUrl.isEmpty()) {
            resourceImage.visibility = View.VISIBLE
            videoView.visibility = View.GONE
            loadImageFromUrl(resourceImage, resource.formatImageUrl, R.drawable.default_image)
        } else {
            resourceImage.visibility = View.GONE
            videoView.visibility = View.VISIBLE
            UtilMethods.displayVideoImage(resource.formatVideoUrl, videoPlayerImage)
        }
    }

    /**
     * Only starts the fetch; results reach the screen only through the resourceLiveData observer
     * registered in onViewCreated.
     */
    private fun makeAPICall() {
        // The null check comes first because requireArguments throws when no bundle was set.
        // Without "intent_options", an empty map is sent, so the fetch runs with no query options.
        if (arguments != null && requireArguments().containsKey("intent_options")) {
            val queryOptions = requireArguments().getQueryOptions()
            resourceViewModel?.fetchResources(queryOptions)
        } else {
            val queryOptions: MutableMap<String, String> = LinkedHashMap()
            resourceViewModel?.fetchResources(queryOptions)
        }
    }

}
