/*
 * Shows a scrollable list of Summit items fetched through SummitListViewModel and passes the
 * tapped item to the hosting activity. A load starts from onViewCreated or from a swipe refresh
 * and goes through makeAPICall, which builds query options from the fragment arguments and asks
 * the ViewModel to fetch. Results come back through summitLiveData, whose observer clears the
 * refresh spinner and branches on the payload status. A non-empty successful list is wrapped in a
 * new SummitAdapter, whose SummitHolder rows report clicks through Callbacks. The host must be a
 * BaseActivity that implements Callbacks, because the casts below rely on both.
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
import com.zalnolia.divorceddadvocate.data.Summit
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.SummitListViewModel
import java.util.LinkedHashMap
import retrofit2.HttpException

class SummitListFragment: Fragment() {

    /**
     * Set while attached and cleared in onDetach, so the safe call in onClick ignores row taps
     * after detachment.
     */
    private var callbacks: Callbacks? = null
    private lateinit var summitListViewModel: SummitListViewModel
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Makes the initial fetch run once per fragment instance. When the view is recreated, LiveData
     * replays the ViewModel's last payload instead of fetching again.
     */
    private var firstQuery = true

    interface Callbacks{
        fun onSummitSelected(summit: Summit)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity does not implement Callbacks.
        callbacks = context as Callbacks?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Create our ViewModel through the ViewModelProvider
        summitListViewModel = ViewModelProvider(this).get(SummitListViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // onStart and onViewCreated use the lateinit view fields set here, so those fields must be
        // assigned before either method runs.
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

        // Registered in onStart, after onCreateView has set swipeRefreshLayout; registering again
        // on a later start replaces the earlier listener.
        swipeRefreshLayout.setOnRefreshListener {
            // Stop refreshing when there's no internet connection
            if (!UtilMethods.isConnectedToInternet(requireContext())) {
                UtilMethods.showLongToast(
                    requireContext(),
                    getString(R.string.error_no_connection)
                )
                // Nothing was fetched, so no payload will arrive to stop the spinner, and it is
                // stopped here.
                swipeRefreshLayout.isRefreshing = false
            } else {
                // The spinner stays visible until the observer below receives the next payload.
                makeAPICall()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).drawer!!.showBackButton(true)
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_summit_list_text))
        (activity as BaseActivity).supportActionBar?.setTitle(getString(R.string.actionbar_summit_list_text))
        // Load the list of Summits
        if (firstQuery) {
            firstQuery = false
            // The blocking loading indicator is used only for the first load; refreshes rely on
            // the swipe spinner. Both ERROR and SUCCESS hide it.
            UtilMethods.showLoading(requireContext())
            makeAPICall()
        }

        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed, so a
        // payload never reaches views from an old layout.
        summitListViewModel.summitLiveData.observe(viewLifecycleOwner) { payload ->
            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false
            }
            // LOADING only prints to stdout, so any loading indicator that is showing stays up.
            if (payload.status == ApiPayload.Status.LOADING) {
                println("Data is loading...")
            }
            else if (payload.status == ApiPayload.Status.ERROR) {
                UtilMethods.hideLoading()

                val dialogTitle: String
                // For HttpException failures the code and body are logged and the general error title is
                // used; any other exception gets the unexpected-error title.
                if (payload.exception is HttpException) {
                    val exception = payload.exception as HttpException
                    exception.printStackTrace()
                    val code = exception.code()
                    val body: String? = exception.message()
                    UtilMethods.printLogInfo(
                        "SummitListFragment",
                        "Fetched Failed: $code  ${body ?: ""} "
                    )
                    dialogTitle = getString(R.string.error_title)
                }
                else {
                    // A non-HTTP ERROR payload must carry an exception; otherwise the !! throws.
                    val exception = payload.exception!!
                    exception.printStackTrace()

                    dialogTitle = getString(R.string.unexpected_error_title)
                }

                // Both error branches show the same message body and differ only in the title.
                requireActivity().displayErrorMessage(
                    dialogTitle,
                    getString(R.string.content_get_error)
                )
            }
            else if (payload.status == ApiPayload.Status.SUCCESS) {
                UtilMethods.hideLoading()
                // A SUCCESS payload must have non-null data. For example, three summits produce a
                // new adapter with three rows, while an empty list shows the no-content dialog and
                // leaves any earlier adapter in place.
                if (payload.data!!.isNotEmpty()) {
                    recyclerView.adapter = SummitAdapter(payload.data!!)
                }
                else {
                    requireActivity().displayErrorMessage(
                        getString(R.string.no_content_title),
                        getString(R.string.no_summit_list_text),
                        true
                    )
                }
            }
        }
    }

    /**
     *  Build the query options from the arguments and call the API
     */
    private fun makeAPICall() {
        // Options are parsed only when the arguments contain "intent_options". Without them, for
        // example in an instance from newInstance(), the fetch receives an empty map.
        val options: Map<String, String> = if (arguments != null &&
            requireArguments().containsKey("intent_options")
        ) {
            getQueryOptions(requireArguments())
        }
        else {
            LinkedHashMap()
        }
        summitListViewModel.fetchSummits(options)
    }

    private inner class SummitHolder(view: View): RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * Set in bind before the row can be tapped. Holders are recycled, so onClick reports
         * whichever summit was bound last.
         */
        private lateinit var summit: Summit

        private val itemImage: ImageView = itemView.findViewById(R.id.image)
        private val titleTextView: TextView = itemView.findViewById(R.id.title)
        private val hostTextView: TextView = itemView.findViewById(R.id.host)
        private val noteTextView: TextView = itemView.findViewById(R.id.note)
        private val statusTextView: TextView = itemView.findViewById(R.id.status)

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(summit: Summit) {
            this.summit = summit
            titleTextView.text = summit.title
            hostTextView.text = summit.hostName
            noteTextView.text = summit.notes
            if (summit.isEnrolled) {
                statusTextView.text = getString(R.string.summit_status_enrolled)
            }
            else {
                statusTextView.text = getString(R.string.summit_status_no_enrolled)
            }
            itemImage.loadImageFromUrl(summit.formatImageUrl, R.drawable.default_not_available)
        }

        override fun onClick(v: View?) {
            callbacks?.onSummitSelected(summit)
        }
    }
    /**
     * Holds a fixed list. Each successful fetch installs a new adapter instead of updating this
     * one.
     */
    private inner class SummitAdapter(var summits: List<Summit>) : RecyclerView.Adapter<SummitHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SummitHolder {
            val view = layoutInflater.inflate(R.layout.list_item_summit, parent, false)
            return SummitHolder(view)
        }

        override fun getItemCount() = summits.size


        override fun onBindViewHolder(holder: SummitHolder, position: Int) {
            // The position always lies within 0 until getItemCount(), so indexing into summits
            // stays in range.
            holder.bind(summits[position])
        }
    }

    companion object {
        /**
         * Sets no arguments, so makeAPICall fetches with empty options.
         */
        fun newInstance(): SummitListFragment {
            return SummitListFragment()
        }
    }
}
