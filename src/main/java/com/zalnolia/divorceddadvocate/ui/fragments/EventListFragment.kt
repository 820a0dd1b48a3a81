/*
 * Loads a list of events through EventViewModel and shows them in a RecyclerView, or an
 * empty-state message when the list is empty. makeAPICall turns the fragment arguments into query
 * options and asks the view model to fetch. It runs once when the view is created and again on
 * each swipe refresh while a connection is available. The observer on eventLiveData handles each
 * payload by status: it stops the refresh spinner, hides the loading dialog, shows an error dialog
 * or swaps in a new adapter. Tapping a row opens EventActivity with that row's Event attached.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.content.Intent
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
import com.zalnolia.divorceddadvocate.data.Event
import com.zalnolia.divorceddadvocate.ui.activities.EventActivity
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.setColorFilter
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.EventViewModel

/**
 * Log tag passed to UtilMethods.printLogInfo when an HTTP fetch fails.
 */
private const val TAG = "EventListFragment"

class EventListFragment : Fragment() {

    /**
     * These lateinit views are assigned in onCreateView, and the view model in onCreate; reading
     * any of them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var emptyTextView: TextView
    private lateinit var eventViewModel: EventViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the fragment itself, so the view model and its live data outlive recreation of
        // the fragment's view.
        eventViewModel = ViewModelProvider(this).get(EventViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.fragment_base_list, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        recyclerView = view.findViewById(R.id.recycler_view)
        emptyTextView = view.findViewById(R.id.empty)

        recyclerView.setLayoutManager(LinearLayoutManager(context))

        // The empty-state text is set up front; the empty SUCCESS branch sets the same text again.
        emptyTextView.text = getString(R.string.no_events_text)

        return view
    }

    override fun onStart() {
        super.onStart()
        // initialize swipe refresh action
        swipeRefreshLayout.setOnRefreshListener {
            // When offline no payload will arrive to stop the spinner, so it is stopped here by
            // hand.
            if (!UtilMethods.isConnectedToInternet(requireContext())) {
                UtilMethods.showLongToast(requireContext(), getString(R.string.error_no_connection))
                swipeRefreshLayout.setRefreshing(false)
            } else
                makeAPICall()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fetch starts before observing; LiveData hands its latest value to a new observer, so
        // a result that arrives first is still delivered.
        makeAPICall()

        // observe data from the live data stream from the API call
        eventViewModel.eventLiveData.observe(viewLifecycleOwner, { payload ->
            // end refreshing once a payload arrives
            if (swipeRefreshLayout.isRefreshing) {
                // Runs for every status, including LOADING, so the spinner stops as soon as any
                // payload arrives.
                swipeRefreshLayout.setRefreshing(false)
            }

            // if event data is loading
            if (payload.status === ApiPayload.Status.LOADING) {
                println("Data is loading...")
            }
            // if an exception occurred, display error
            else if (payload.status === ApiPayload.Status.ERROR) {
                UtilMethods.hideLoading() // hide loading dialog

                // parse the error and display a dialog above the fragment
                if (payload.exception is retrofit2.HttpException) {
                    val requestException: retrofit2.HttpException = payload.exception as retrofit2.HttpException
                    requestException.printStackTrace()
                    val codeError = requestException.code()
                    // Falls back to an empty string so the log line does not print null.
                    val bodyError: String = requestException.message() ?: ""

                    UtilMethods.printLogInfo(
                        TAG,
                        "Fetched Failed: $codeError  $bodyError "
                    )
                    // Uses the generic error title, while non-HTTP failures below use the
                    // unexpected-error title.
                    requireActivity().displayErrorMessage(
                        getString(R.string.error_title),
                        getString(R.string.content_get_error)
                    )
                } else {
                    // ERROR payloads that are not HttpException are expected to carry an exception; a
                    // null one throws here.
                    payload.exception!!.printStackTrace()
                    requireActivity().displayErrorMessage(
                        getString(R.string.unexpected_error_title),
                        getString(R.string.content_get_error)
                    )
                }
            }
            // if event data request was a success
            else if (payload.status === ApiPayload.Status.SUCCESS) {
                // The list branch expects a SUCCESS payload to carry a non-null list; a null one
                // throws NullPointerException.
                UtilMethods.hideLoading() // hide loading dialog

                // if the event list is not empty
                if (payload.data!!.isNotEmpty()) {
                    recyclerView.visibility = View.VISIBLE
                    emptyTextView.visibility = View.GONE

                    // Each success builds a new adapter, which replaces the previous list in full
                    // rather than updating it in place.
                    recyclerView.setAdapter(
                        EventAdapter(payload.data)
                    )
                } else {
                    recyclerView.visibility = View.GONE
                    emptyTextView.text = getString(R.string.no_events_text)
                    emptyTextView.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Reads the query options from the arguments only when the "intent_options" key is present.
     * For example, a fragment built with no arguments, or with a bundle lacking that key, fetches
     * with an empty map. The arguments null check comes first so that requireArguments cannot
     * throw IllegalStateException.
     */
    private fun makeAPICall() {
        // get query options being passed in
        val queryOptions: Map<String, String> =
            if (arguments != null && requireArguments().containsKey("intent_options"))
                requireArguments().getQueryOptions()
            else
                LinkedHashMap<String, String>()

        // send API call to get event data
        eventViewModel.fetchEvents(queryOptions)
    }

    // custom view holder for events
    private inner class EventHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        /**
         * The holder is an inner class so bind and onClick can call the fragment's getString,
         * requireContext, requireActivity and startActivity.
         */
        private val nameTextView: TextView = itemView.findViewById(R.id.name)
        private val descrTextView: TextView = itemView.findViewById(R.id.descr)
        private val timeLocationTextView: TextView = itemView.findViewById(R.id.time_location)

        private val monthTextView: TextView = itemView.findViewById(R.id.icon_month)
        private val dayTextView: TextView = itemView.findViewById(R.id.icon_day)
        private val imageBottom: ImageView = itemView.findViewById(R.id.bottom_icon)

        /**
         * Set by bind, so onClick relies on the holder having been bound at least once.
         */
        private lateinit var event: Event

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(event: Event) {
            this.event = event

            dayTextView.text = event.day.toString()
            monthTextView.text = event.month
            nameTextView.text = event.name
            descrTextView.text = event.descr
            // The event_list_line format string is filled with two arguments, time first and
            // location second.
            timeLocationTextView.text = String.format(
                getString(R.string.event_list_line),
                event.time,
                event.location
            )
            // Tints the bottom icon's background with the event_icon color through the utility
            // setColorFilter extension.
            imageBottom.background.setColorFilter(
                androidx.core.content.ContextCompat.getColor(requireContext(), R.color.event_icon)
            )
        }

        override fun onClick(view: View) {
            val intent: Intent =
                EventActivity.newIntent(requireActivity()) // initialize the intent
            // Event must be Parcelable or Serializable for this putExtra overload to compile.
            intent.putExtra("intent_event", event) // pass the event data to the new intent
            startActivity(intent) // start the intent to display the event
        }
    }

    // custom adapter for events
    private inner class EventAdapter(var events: List<Event>) :
        RecyclerView.Adapter<EventHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventHolder {
            // Inflates with the fragment's layoutInflater and attachToRoot false, because
            // RecyclerView adds the row to its parent itself.
            val view =
                layoutInflater.inflate(
                    R.layout.list_item_event, parent, false
                )

            return EventHolder(view)
        }

        override fun onBindViewHolder(holder: EventHolder, position: Int) {
            val event: Event = events[position]
            holder.bind(event)
        }

        override fun getItemCount(): Int {
            // The row count follows the list handed to the constructor; later changes to events
            // reach the screen only after the adapter is notified or replaced.
            return events.size
        }
    }

    companion object {
        /**
         * The bundle becomes the fragment arguments, so an "intent_options" entry in it becomes
         * the fetch filters in makeAPICall.
         */
        fun newInstance(bundle: Bundle): EventListFragment {
            val fragment = EventListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
