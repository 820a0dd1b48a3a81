/*
 * Shows a list of virtual events fetched through a fragment-scoped view model and reports
 * selections to the host activity. makeAPICall asks the view model to fetch, with filter options
 * taken from the fragment arguments when present. The LiveData observer registered in
 * onViewCreated receives each result. It hides the loading overlay, shows an error or no-content
 * message, or installs a fresh adapter. Swipe-to-refresh repeats the fetch only when a connection
 * exists. The host must implement Callbacks, and row clicks reach it only while the fragment is
 * attached.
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
import com.zalnolia.divorceddadvocate.data.VirtualEvent
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.VirtualEventListViewModel
import java.util.LinkedHashMap
import retrofit2.HttpException

class VirtualEventListFragment : Fragment() {

    /**
     * Obtained in onCreate, so it outlives view recreation and configuration changes along with
     * the fragment.
     */
    private lateinit var virtualEventListViewModel: VirtualEventListViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Non-null only between onAttach and onDetach; a click outside that window is silently dropped
     * by the safe call in onClick.
     */
    private var callbacks: Callbacks? = null
    /**
     * Stored on the fragment instance rather than the view, so recreating the view of the same
     * instance does not fetch again or show the loading overlay again.
     */
    private var firstQuery: Boolean = true


    interface Callbacks {
        fun onEventSelected(event: VirtualEvent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        virtualEventListViewModel = ViewModelProvider(this)
            .get(VirtualEventListViewModel::class.java)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View {
        val view = inflater.inflate(R.layout.fragment_base_list, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity does not implement Callbacks, so
        // every host of this fragment must implement it.
        callbacks = context as Callbacks?
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as BaseActivity).drawer!!.showBackButton(true)
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_virtual_event_list_text))


        val actionBar = (activity as BaseActivity).supportActionBar

        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.actionbar_virtual_event_list_text))
        }

        // Only the first view creation starts a fetch; later creations register the observer below
        // but trigger no request.
        if(firstQuery) {
            firstQuery = false
            UtilMethods.showLoading(requireContext())
            makeAPICall()
        }

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed, and
        // a new one is added each time the view is recreated. Every emission first stops the swipe
        // spinner, whatever its status.
        virtualEventListViewModel.vEventLiveData.observe(viewLifecycleOwner,
            { result: ApiPayload<List<VirtualEvent>> ->

                if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.setRefreshing(false)

                // LOADING only logs; the visible overlay comes from showLoading in the first-query
                // path, and a swipe refresh shows only the swipe spinner.
                if (result.status == ApiPayload.Status.LOADING) {
                    println("Data is loading...")
                } else if (result.status == ApiPayload.Status.ERROR) {

                    UtilMethods.hideLoading()

                    // Only HttpException errors have their status code logged and get the regular error
                    // title. Any other exception gets the unexpected-error title.
                    if (result.exception is HttpException) {

                        result.exception.printStackTrace()
                        val statusCode = result.exception.code()

                        // message() may be null, in which case an empty string is logged in its
                        // place.
                        UtilMethods.printLogInfo("VirtualEventListFragment", "Fetched Failed: " + statusCode + "  " + (result.exception.message() ?: "").toString() + " ")

                        requireActivity().displayErrorMessage(getString(R.string.error_title), getString(R.string.content_get_error))

                    } else {
                        result.exception!!.printStackTrace()
                        requireActivity().displayErrorMessage(getString(R.string.unexpected_error_title), getString(R.string.content_get_error))
                    }

                } else if (result.status == ApiPayload.Status.SUCCESS) {

                    UtilMethods.hideLoading()

                    // SUCCESS is assumed to carry non-null data. An empty list shows the
                    // no-content message and leaves any adapter set by an earlier result in place,
                    // so old rows stay visible.
                    if (result.data!!.isNotEmpty()) {
                        // Each successful result builds a new adapter rather than updating the old
                        // one, so the list is fully rebound on every refresh.
                        val adapter = VirtualEventAdapter(result.data!!)
                        recyclerView.setAdapter(adapter)
                    } else {
                        requireActivity().displayErrorMessage(getString(R.string.no_content_title), getString(R.string.no_virtual_event_list_text))
                    }
                }
            }
        )

    }

    override fun onStart() {
        super.onStart()

        // Set again on every onStart, replacing the earlier listener. When offline, the spinner is
        // stopped here because no result will arrive to stop it.
        swipeRefreshLayout.setOnRefreshListener {
            if (!UtilMethods.isConnectedToInternet(requireContext())) {
                UtilMethods.showLongToast(requireContext(), getString(R.string.error_no_connection))
                swipeRefreshLayout.setRefreshing(false)
                return@setOnRefreshListener
            }

            makeAPICall()

        }
    }

    /**
     * A bundle containing the "intent_options" key supplies the filters. Otherwise an empty map is
     * sent, for example when the fragment is made by newInstance, which sets no arguments.
     */
    private fun makeAPICall(){

        //check if filter options passed in
        if(this.arguments != null && this.requireArguments().containsKey("intent_options")) {
            val options = this.requireArguments().getQueryOptions()
            virtualEventListViewModel.fetchVirtualEvents(options)

        } else {
            virtualEventListViewModel.fetchVirtualEvents(LinkedHashMap())
        }
    }


    private inner class VirtualEventHolder(view: View)
        : RecyclerView.ViewHolder(view), View.OnClickListener {

        private val itemImage: ImageView = itemView.findViewById(R.id.image)
        private val titleTextView: TextView = itemView.findViewById(R.id.title)
        private val noteTextView: TextView = itemView.findViewById(R.id.note)
        private val statusTextView: TextView = itemView.findViewById(R.id.status)
        /**
         * Assigned in bind; a click can only come from a row the adapter has already bound, so
         * onClick sees the event last shown in this row.
         */
        private lateinit var event: VirtualEvent

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(_event: VirtualEvent) {
            event = _event
            titleTextView.text = event.name
            noteTextView.text = event.note
            // The status text depends only on isEnrolled: true shows the enrolled string, false
            // the not-enrolled string.
            if (event.isEnrolled) {
                statusTextView.text = getString(R.string.virtual_event_enrolled)
            } else {
                statusTextView.text = getString(R.string.virtual_event_no_enrolled)
            }
            // R.drawable.default_not_available is handed to the image loader together with the
            // event's image URL.
            itemImage.loadImageFromUrl(event.formatImageUrl, R.drawable.default_not_available)
        }

        override fun onClick(v: View?) {
            callbacks?.onEventSelected(event)
        }
    }

    /**
     * Holds a fixed list for its whole life; new data arrives as a new adapter instance, never by
     * changing events.
     */
    private inner class VirtualEventAdapter(var events: List<VirtualEvent>) : RecyclerView.Adapter<VirtualEventHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VirtualEventHolder {
            val view = layoutInflater.inflate(R.layout.list_item_virtual_event, parent, false)
            return VirtualEventHolder(view)
        }

        override fun onBindViewHolder(holder: VirtualEventHolder, position: Int) {
            val event = events[position]
            holder.bind(event)
        }

        override fun getItemCount() = events.size
    }

    companion object {
        fun newInstance(): VirtualEventListFragment {
            return VirtualEventListFragment()
        }
    }
}
