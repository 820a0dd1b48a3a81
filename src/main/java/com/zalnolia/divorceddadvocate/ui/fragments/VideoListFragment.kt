/*
 * Shows a pull-to-refresh list of videos fetched through VideoViewModel and hands the tapped video
 * to the hosting activity. When the view is created, it sets the action bar title from the list
 * type and starts the first fetch behind a loading indicator. Every fetch, whether first or from a
 * pull, reports back through the videoLiveData observer. That observer shows an error or
 * empty-content dialog, or installs a new VideoAdapter. The host must be a BaseActivity that also
 * implements Callbacks.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Video
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.VideoViewModel

import retrofit2.HttpException

class VideoListFragment : Fragment() {

    /**
     * Set in onAttach and cleared in onDetach, so a row tap while detached does nothing.
     */
    private var callbacks: Callbacks? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var videoViewModel: VideoViewModel

    /**
     * Kept on the fragment instance rather than the view, so a recreated view does not refetch.
     * The new observer instead receives the LiveData's last payload.
     */
    private var firstQuery = true

    /** Required interface for hosting activities.  */
    interface Callbacks {
        fun onItemSelected(video: Video)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement Callbacks.
        callbacks = context as Callbacks
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the ViewModel and its LiveData outlive destruction and
        // recreation of the view.
        videoViewModel = ViewModelProvider(this)[VideoViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_base_list, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)

        return view
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onStart() {
        super.onStart()
        // When offline, the spinner is stopped at once. Otherwise it keeps spinning until the
        // observer receives the next payload.
        swipeRefreshLayout.setOnRefreshListener {
            if(!UtilMethods.isConnectedToInternet(requireContext())) {
                UtilMethods.showLongToast(requireContext(), getString(R.string.error_no_connection))
                swipeRefreshLayout.isRefreshing = false
            } else {
                makeAPICall()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).drawer!!.showBackButton(true)

        // The list type decides the screen title.
        val screenEvent = when (requireArguments().getInt("intent_list_type")) {
            Constants.TYPE_LIST_ARCHIVE -> getString(R.string.actionbar_videos_text)
            Constants.TYPE_LIST_MEMBER -> getString(R.string.actionbar_mem_videos_text)
            // Topic lists insert the caller's "intent_title" into the title resource, and a
            // missing title is passed as null.
            Constants.TYPE_LIST_TOPIC -> {
                val title = requireArguments().getString("intent_title")
                String.format(getString(R.string.actionbar_topic_videos_text), title)
            }
            else -> ""
        }
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(screenEvent)

        val actionBar = (activity as BaseActivity).supportActionBar
        actionBar?.title = screenEvent

        // Only the first onViewCreated for this instance shows the loading indicator and fetches.
        if(firstQuery) {
            firstQuery = false
            UtilMethods.showLoading(requireContext())
            makeAPICall()
        }

        // Bound to viewLifecycleOwner, so the observer is removed with the view and added again on
        // the next onViewCreated.
        videoViewModel.videoLiveData.observe(viewLifecycleOwner, Observer { videoListPayload ->
            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false
            }
            when {
                videoListPayload.status === ApiPayload.Status.LOADING -> {
                    println("Data is loading...")
                }
                videoListPayload.status === ApiPayload.Status.ERROR -> {
                    UtilMethods.hideLoading()

                    // do the log the error
                    val errorTitle = when (videoListPayload.exception) {
                        is HttpException -> {
                            // Smart-cast to HttpException by the enclosing is-branch, giving
                            // access to the HTTP status code.
                            val ex = videoListPayload.exception
                            ex.printStackTrace()
                            val code = ex.code()
                            val message = ex.message()
                            UtilMethods.printLogInfo("VideoListFragment", "Fetched Failed: $code  ${message ?: ""} ")
                            getString(R.string.error_title)
                        }
                        else -> {
                            // ERROR payloads are expected to carry an exception; a null one throws
                            // here.
                            videoListPayload.exception!!.printStackTrace()
                            getString(R.string.unexpected_error_title)
                        }
                    }

                    displayErrorMessage(requireActivity(), errorTitle,
                              getString(R.string.content_get_error))

                }
                videoListPayload.status === ApiPayload.Status.SUCCESS -> {
                    UtilMethods.hideLoading()
                    // Null data is handled like an empty list, so it leads to the no-content
                    // dialog.
                    val videos = videoListPayload.data ?: emptyList()
                    // Each successful payload gets a new adapter, replacing whatever list was
                    // shown before.
                    if(videos.isNotEmpty()) recyclerView.adapter = VideoAdapter(videos)
                    else displayErrorMessage(requireActivity(), getString(R.string.no_content_title),
                                             getString(R.string.no_video_list_text))
                }
            }
        })

    }

    /**
     * Calls the API to get the list data.
     */
    private fun makeAPICall() {
        // first, get the query options from the bundle - if present
        val options = when {
            // Without arguments or without "intent_options", the fetch is made with an empty
            // option map.
            arguments != null && requireArguments().containsKey("intent_options") ->
                getQueryOptions(requireArguments())
            else ->
                mutableMapOf()
        }
        // The result arrives through videoLiveData, not as a return value.
        videoViewModel.fetchVideos(options)
    }

    companion object {

        /** Creates the VideoListFragment  */
        fun newInstance(bundle: Bundle): VideoListFragment {
            // make a new instance of this class here
            val fragment = VideoListFragment()
            // Stored as fragment arguments, where onViewCreated and makeAPICall later read the
            // list type, title and options.
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Inner, so it can reach the fragment's layoutInflater and, through its holders, callbacks.
     */
    private inner class VideoAdapter(var videos: List<Video>) : RecyclerView.Adapter<VideoHolder>() {

        override fun getItemCount() = videos.size

        override fun onBindViewHolder(holder: VideoHolder, position: Int) {
            val video = videos[position]
            holder.bind(video)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
            val view = layoutInflater.inflate(R.layout.list_item_three, parent, false)
            return VideoHolder(view)
        }

    }

    /**
     * Each holder registers itself as its row's click listener once. Rebinding only swaps video,
     * so a recycled row reports the item it currently shows.
     */
    private inner class VideoHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        private val titleTextView: TextView = itemView.findViewById(R.id.title)
        private val descrTextView: TextView = itemView.findViewById(R.id.descr)
        private val itemImage: ImageView = itemView.findViewById(R.id.image)

        /**
         * Assigned in bind, which runs before the row is displayed and so before any click.
         */
        private lateinit var video: Video

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(video: Video) {
            this.video = video
            titleTextView.text = video.title
            descrTextView.text = video.descr
            loadImageFromUrl(itemImage, video.formatImageUrl, R.drawable.default_image)
        }

        override fun onClick(v: View?) {
            callbacks?.onItemSelected(video)
        }
    }

}
