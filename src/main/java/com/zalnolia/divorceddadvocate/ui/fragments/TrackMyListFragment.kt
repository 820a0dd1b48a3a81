/*
 * Shows the user's tracked items in a pull-to-refresh list, loads them through
 * TrackMyListViewModel and reports row taps to the hosting activity. A request is made once per
 * fragment instance, with a loading indicator, when the view is first created. After that,
 * requests come only from a swipe refresh, which is refused with a toast when offline. The
 * LiveData observer clears the spinners and then shows either an error message on the activity, a
 * no-content message, or a new adapter over the list sorted by item number.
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
import com.zalnolia.divorceddadvocate.data.Track
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.TrackMyListViewModel
import retrofit2.HttpException

class TrackMyListFragment : Fragment() {

    /**
     * Implemented by the hosting activity, which receives the item number of the tapped row.
     */
    interface Callbacks {
        fun onItemSelected(itemNumber: String)
    }

    /**
     * Set in onAttach and cleared in onDetach, so a tap while detached reaches no listener because
     * of the safe call in onClick.
     */
    private var callbacks: Callbacks? = null

    private lateinit var trackListViewModel: TrackMyListViewModel

    /**
     * Lives with the fragment instance, not its view, so recreating the view does not call the API
     * again and the observer gets the latest stored payload instead.
     */
    private var firstQuery: Boolean = true

    private lateinit var recyclerView: RecyclerView

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement Callbacks.
        callbacks = context as Callbacks?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the ViewModel and its LiveData survive view recreation but
        // not the fragment.
        trackListViewModel = ViewModelProvider(this).get(TrackMyListViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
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

        // Registered in onStart, after onCreateView has assigned swipeRefreshLayout.
        swipeRefreshLayout.setOnRefreshListener {
            // setup refresh listener which triggers new data loading
            val ctx = requireContext()

            if (!UtilMethods.isConnectedToInternet(ctx)) {
                UtilMethods.showLongToast(ctx, getString(R.string.error_no_connection))
                // No payload will arrive to stop the spinner in the offline case, so it is stopped
                // here.
                swipeRefreshLayout.isRefreshing = false
            } else {
                makeAPICall()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as BaseActivity).drawer!!.showBackButton(true)

        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_item_track_my_tracks_text))
        (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_item_track_my_tracks_text)

        if (firstQuery) {
            firstQuery = false
            val ctx = requireContext()
            UtilMethods.showLoading(ctx)
            makeAPICall()
        }

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // is added again with each new view.
        trackListViewModel.trackListLiveData.observe(viewLifecycleOwner, Observer { apiPayload ->
            // stop the progress indicator
            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false
            }
            // LOADING only logs, so the loading indicator from the first query stays up until an
            // ERROR or SUCCESS payload arrives.
            if (apiPayload.status == ApiPayload.Status.LOADING) {
                println("Data is loading...")
            } else if (apiPayload.status == ApiPayload.Status.ERROR) {
                UtilMethods.hideLoading()
                val error = apiPayload.exception
                val header: String
                val descr: String

                // Only an HttpException gives a status code to log. Both branches use the same
                // description and differ only in the title.
                if (error is HttpException) {
                    error.printStackTrace()
                    val errorCode = error.code()
                    val errorMessage = error.message()

                    UtilMethods.printLogInfo("TrackMyListFragment", "Fetched Failed: "
                            + errorCode + "  "
                            + (errorMessage ?: "") + " ")

                    header = getString(R.string.error_title)
                    descr = getString(R.string.content_get_error)
                } else {
                    // ERROR payloads are expected to carry an exception here.
                    error!!.printStackTrace()
                    header = getString(R.string.unexpected_error_title)
                    descr = getString(R.string.content_get_error)
                }

                requireActivity().displayErrorMessage(header, descr)
            } else if (apiPayload.status == ApiPayload.Status.SUCCESS) {
                UtilMethods.hideLoading()

                // Null data is handled like an empty list, so it shows the no-content message.
                val trackList = apiPayload.data ?: listOf()

                // compareValues on the itemNumber strings sorts them lexicographically, so "10"
                // comes before "9". A new adapter replaces the old one on every successful load.
                if (trackList.isNotEmpty()) {

                    //Sort the track list by item number
                    recyclerView.adapter = TrackAdapter(
                            trackList.sortedWith(Comparator { o1, o2 -> compareValues(o1.itemNumber, o2.itemNumber) }))

                } else {
                    val activity = requireActivity()
                    val header = getString(R.string.no_content_title)
                    val descr = getString(R.string.no_track_list_text)
                    activity.displayErrorMessage(header, descr)
                }
            }
        })
    }

    /**
     * The query map is empty. Results come back only through trackListLiveData, not as a return
     * value.
     */
    private fun makeAPICall() {
        // API call
        val queryParamsMap = mutableMapOf<String, String>()
        trackListViewModel.fetchMyTracks(queryParamsMap)
    }

    private inner class TrackHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        private val titleTextView: TextView = itemView.findViewById(R.id.title)
        private val descrTextView: TextView = itemView.findViewById(R.id.descr)
        private val itemImage: ImageView = itemView.findViewById(R.id.image)

        /**
         * Holds the track most recently bound, so a recycled holder reports the item it currently
         * shows.
         */
        private lateinit var track: Track

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(track: Track) {
            this.track = track
            titleTextView.text = track.itemNumber
            descrTextView.text = track.message
            // Only the exact type "Card" gets the card placeholder. Every other type gets the book
            // placeholder.
            itemImage.loadImageFromUrl(track.formatImageUrl, if (track.type == "Card") R.drawable.default_track_card else R.drawable.default_track_book)
        }

        override fun onClick(v: View?) {
            callbacks?.onItemSelected(track.itemNumber)
        }

    }

    /**
     * An inner class, so it uses the fragment's layoutInflater. The list is fixed per adapter
     * instance.
     */
    private inner class TrackAdapter(var tracks: List<Track>) : RecyclerView.Adapter<TrackHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackHolder {
            val view = layoutInflater.inflate(R.layout.list_item_track, parent, false)
            return TrackHolder(view)
        }

        override fun onBindViewHolder(holder: TrackHolder, position: Int) {
            val track = tracks[position]
            holder.bind(track)
        }

        override fun getItemCount() = tracks.size
    }

    companion object {

        /**
         * The bundle is stored as arguments, but this class does not read them.
         */
        fun newInstance(bundle: Bundle): TrackMyListFragment {
            val fragment = TrackMyListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
