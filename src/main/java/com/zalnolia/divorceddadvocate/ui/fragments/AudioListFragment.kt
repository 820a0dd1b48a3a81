/*
 * Shows a list of audio items in a RecyclerView with pull-to-refresh and passes a tapped item to
 * the host activity, which must implement Callbacks. onViewCreated sets the action-bar title from
 * the arguments, starts the first fetch through makeAPICall and observes the view model's
 * ApiPayload stream. An error payload opens an error dialog, a non-empty success payload installs
 * a new AudioAdapter, and an empty one opens a no-content dialog. The initial load and each swipe
 * refresh both go through makeAPICall, so they send the same query options taken from the
 * arguments.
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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Audio
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.AudioListViewModel
import retrofit2.HttpException

private const val TAG = "AudioListFragment"

class AudioListFragment : Fragment() {

    /**
     * Set in onAttach and cleared in onDetach; the safe call in AudioHolder.onClick makes a tap
     * after detach do nothing.
     */
    private var callbacks: Callbacks? = null

    private lateinit var audioListViewModel: AudioListViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Belongs to the fragment instance, not its view, so when the view is recreated (for example
     * on return from the back stack) the fetch is not started again.
     */
    private var firstQuery = true

    interface Callbacks {
        fun onItemSelected(audio: Audio)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement Callbacks, so every
        // activity that shows this fragment must implement it.
        callbacks = context as Callbacks
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, so the fetched data is held by the view model across view
        // recreation.
        this.audioListViewModel = ViewModelProvider(this).get(AudioListViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_base_list, container, false)

        this.swipeRefreshLayout = view.findViewById(R.id.swipeContainer)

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

        // When there is no connection no payload will arrive to stop the spinner, so it is stopped
        // here; otherwise the observer in onViewCreated stops it when the next payload comes in.
        this.swipeRefreshLayout.setOnRefreshListener {
            val ctx = this.requireContext()
            if (!UtilMethods.isConnectedToInternet(ctx)) {
                UtilMethods.showLongToast(ctx, this.getString(R.string.error_no_connection))
                swipeRefreshLayout.isRefreshing = false;
            } else {
                makeAPICall()
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val baseActivity = activity as BaseActivity
        val drawer = baseActivity.drawer!!
        drawer.showBackButton(true)

        // Only TYPE_LIST_TOPIC sets a title; any other list type leaves an empty action-bar title
        // and reports an empty screen name to analytics.
        var title = ""

        val listType = requireArguments().getInt("intent_list_type")

        if (listType == Constants.TYPE_LIST_TOPIC) {
            val topicTitle = requireArguments().getString("intent_title")
            title = this.getString(R.string.actionbar_topic_audios_text)
            // For example, a format string of "%s Audios" and a topic title "Custody" give
            // "Custody Audios"; a missing "intent_title" is null.
            title = String.format(title, topicTitle)
        }

        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(title)

        val activity = activity as BaseActivity
        val supportActionBar = activity.supportActionBar
        supportActionBar?.setTitle(title)


        // Make API call the first time when the fragment is created
        if (firstQuery) {
            firstQuery = false
            // The blocking loader is shown only for this first fetch; refreshes use the swipe
            // spinner, and the loader is hidden on ERROR or SUCCESS.
            UtilMethods.showLoading(requireContext())
            makeAPICall()
        }

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // registering it again in the next onViewCreated does not stack observers.
        audioListViewModel.audioListLiveData.observe(viewLifecycleOwner) { payload ->

            if (this.swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false;
            }


            if (payload.status == ApiPayload.Status.LOADING) {

                // LOADING only prints, so the loader from the first fetch stays up until an ERROR
                // or SUCCESS payload arrives.
                println("Data is loading...")

            } else if (payload.status == ApiPayload.Status.ERROR) {
                UtilMethods.hideLoading()

                // The values read from HttpException are only logged. Either branch shows the same content
                // error text; only the dialog title differs.
                if (payload.exception is HttpException) {

                    payload.exception.printStackTrace()
                    val statusCode: Int = payload.exception.code()
                    val body = payload.exception.message()

                    UtilMethods.printLogInfo(
                        "AudioListFragment",
                        "Fetched Failed: $statusCode  ${body ?: ""} ")

                    // Server Errors
                    displayErrorMessage(
                        requireActivity(),
                        this.getString(R.string.error_title),
                        this.getString(R.string.content_get_error)
                    )


                } else {
                    // Client Errors
                    payload.exception!!.printStackTrace()

                    displayErrorMessage(
                        requireActivity(),
                        this.getString(R.string.unexpected_error_title),
                        this.getString(R.string.content_get_error)
                    )
                }

            } else if (payload.status == ApiPayload.Status.SUCCESS) {

                UtilMethods.hideLoading()

                // A non-empty list replaces the adapter with a new one each time. An empty list
                // leaves the previous adapter and its rows in place and only shows the dialog.
                if (!payload.data!!.isEmpty()) {
                    recyclerView.adapter = AudioAdapter(payload.data!!)

                } else {
                    displayErrorMessage(
                        requireActivity(),
                        this.getString(R.string.no_content_title),
                        this.getString(R.string.no_audio_list_text)
                    )
                }
            }

        }
    }


    /**
     * The map stays empty when the arguments have no "intent_options" key; otherwise
     * getQueryOptions builds it from the whole arguments bundle.
     */
    private fun makeAPICall() {
        var queryOptions = mutableMapOf<String, String>()

        if (arguments != null && requireArguments().containsKey("intent_options")) {
            queryOptions = getQueryOptions(requireArguments())
        }
        audioListViewModel.fetchAudios(queryOptions)
    }


    /**
     * Declared inner so that a click can reach the fragment's callbacks. Holders are recycled, so
     * the bound Audio is stored to report the item shown at the moment of the tap.
     */
    private inner class AudioHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        private val titleTextView: TextView = itemView.findViewById(R.id.title)
        private val descrTextView: TextView = itemView.findViewById(R.id.descr)
        private val itemImage: ImageView = itemView.findViewById(R.id.image)

        private lateinit var audio: Audio

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(audio: Audio) {
            this.audio = audio

            titleTextView.text = audio.title
            descrTextView.text = audio.descr

            loadImageFromUrl(itemImage, audio.formatImageUrl, R.drawable.default_image)
        }


        override fun onClick(v: View) {
            callbacks?.onItemSelected(this.audio)
        }
    }

    /**
     * Holds a fixed list; new data arrives as a new adapter rather than by changing this one.
     */
    private inner class AudioAdapter(var audios: List<Audio>) :
        RecyclerView.Adapter<AudioHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioHolder {
            val view = layoutInflater.inflate(R.layout.list_item_three, parent, false)
            return AudioHolder(view)
        }

        override fun getItemCount() = audios.size

        override fun onBindViewHolder(holder: AudioHolder, position: Int) {
            val audio = audios[position]
            holder.bind(audio)
        }
    }

    companion object {

        /**
         * The bundle should carry "intent_list_type" (getInt gives 0 if it is absent) and may
         * carry "intent_title" and "intent_options".
         */
        fun newInstance(bundle: Bundle): AudioListFragment {
            return AudioListFragment().apply {
                arguments = bundle
            }
        }
    }
}
