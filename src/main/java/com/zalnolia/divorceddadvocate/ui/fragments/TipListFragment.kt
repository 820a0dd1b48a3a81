/*
 * Shows a list of tips that a view model fetches, refetches it on pull-to-refresh, and sends taps
 * on a row to the hosting activity. The query options come from the fragment arguments, and the
 * request goes through TipListViewModel. The fragment observes tipListLiveData, and each emission
 * clears the refresh spinner and then either binds a new TipAdapter or shows an error dialog. The
 * first fetch runs only once per fragment instance, guarded by firstQuery, so a recreated view
 * gets the cached result from the LiveData instead of a new request. The host must implement
 * Callbacks and must be a BaseActivity.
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
import com.zalnolia.divorceddadvocate.data.Tip
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.TipListViewModel
import retrofit2.HttpException

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the [Callbacks]
 * interface.
 */
class TipListFragment : Fragment() {

    /**
     * Set in onAttach and cleared in onDetach, so a row tap after detach is dropped by the safe
     * call instead of reaching a stale activity.
     */
    private var callbacks: Callbacks? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var tipListViewModel: TipListViewModel

    // if there was no query made previously, then make a call to the appropriate endpoint
    private var firstQuery: Boolean = true

    /**
     * Callers pass a bundle holding "intent_list_type", which onViewCreated reads to pick the
     * title, and optionally "intent_options", which makeAPICall reads to build the query.
     */
    companion object {
        fun newInstance(bundle: Bundle): TipListFragment {
            return TipListFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Keeps the bound Tip so that onClick can hand the row's item to the host. The holder is
     * inner, so it reads the fragment's current callbacks at tap time.
     */
    private inner class TipHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        private lateinit var tip: Tip
        private val titleTextView: TextView = itemView.findViewById(R.id.title)
        private val descrTextView: TextView = itemView.findViewById(R.id.descr)
        private val itemImage: ImageView = itemView.findViewById(R.id.image)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Called again each time the view is recycled, so every field, including the image, is
         * overwritten. When the URL fails to load, loadImageFromUrl is given default_image to fall
         * back on.
         */
        fun bind(tip: Tip) {
            this.tip = tip

            titleTextView.text = tip.title
            descrTextView.text = tip.descr
            loadImageFromUrl(itemImage, tip.formatImageUrl, R.drawable.default_image)
        }

        override fun onClick(v: View) {
            callbacks?.onItemSelected(tip)
        }
    }

    /**
     * Holds a fixed list. A new result replaces the whole adapter in the observer rather than
     * changing this list.
     */
    private inner class TipAdapter(var tips: List<Tip>) : RecyclerView.Adapter<TipHolder>() {

        override fun getItemCount() = tips.size

        override fun onBindViewHolder(holder: TipHolder, position: Int) {
            val tip = tips[position]
            holder.bind(tip)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipHolder {
            // Inflates with the parent for layout params but does not attach (false), because
            // RecyclerView attaches the row itself.
            val view = layoutInflater.inflate(R.layout.list_item_three, parent, false)
            return TipHolder(view)
        }
    }

    /**
     * Required interface for hosting activities.
     */
    interface Callbacks {
        fun onItemSelected(tip: Tip)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement Callbacks, or this cast throws. A null context is the
        // only case that yields a null listener.
        callbacks = context as Callbacks?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and its LiveData survive view recreation, and
        // a config change does not lose the fetched list.
        tipListViewModel = ViewModelProvider(this).get(TipListViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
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

    /**
     * If the fragment has no arguments, or the arguments lack "intent_options", the query is an
     * empty map. Otherwise the options come from getQueryOptions on the bundle.
     */
    private fun makeAPICall() {
        val queryOptions: Map<String, String> = if (arguments == null ||
            !requireArguments()
                .containsKey("intent_options")
        ) {
            LinkedHashMap()
        } else {
            requireArguments().getQueryOptions()
        }

        tipListViewModel.fetchTips(queryOptions)
    }

    override fun onStart() {
        super.onStart()

        // The listener is registered on every onStart. When offline, the spinner must be stopped
        // here, because no request is made, so no LiveData emission will ever clear it.
        swipeRefreshLayout.setOnRefreshListener {

            if (!UtilMethods.isConnectedToInternet(requireContext())) {
                // No Internet Connection
                UtilMethods.showLongToast(requireContext(), getString(R.string.error_no_connection))
                swipeRefreshLayout.isRefreshing = false
            } else {
                makeAPICall()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host must be a BaseActivity whose getDrawer() is non-null, or this line throws.
        val drawer = (activity as BaseActivity).getDrawer()!!
        drawer.showBackButton(true)

        // get intent list type to determine actionbar title
        val listType = requireArguments().getInt("intent_list_type")

        // For example, TYPE_LIST_MEMBER gives the member-tips title. Any unknown type gives an
        // empty string, which is then used for both the analytics screen name and the action bar.
        val title = when(listType) {
            Constants.TYPE_LIST_ARCHIVE -> getString(R.string.actionbar_tip_list_text)
            Constants.TYPE_LIST_MEMBER -> getString(R.string.actionbar_mem_tips_text)
            else -> ""
        }

        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(title)

        // set the actionbar title
        val actionBar = (activity as BaseActivity).supportActionBar
        actionBar?.setTitle(title)

        // if no previously queried tips was made, then make a call to the appropriate endpoint
        if(firstQuery) {
            firstQuery = false
            UtilMethods.showLoading(requireContext())
            makeAPICall()
        }

        // Tied to viewLifecycleOwner, so the observer goes away with the view. On re-observe,
        // LiveData replays the last value, and that replay rebuilds the list after view
        // recreation.
        tipListViewModel.tipListLiveData.observe(viewLifecycleOwner) {
            if(swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false
            }

            when (it.status) {
                ApiPayload.Status.LOADING -> {
                    // Data is loading...
                    println("Data is loading...")
                }
                // Only an HttpException gets its status code logged and the generic error title.
                // Any other exception gets the unexpected-error title. Both cases show the same
                // content_get_error message.
                ApiPayload.Status.ERROR -> {
                    UtilMethods.hideLoading()
                    val errorTitle = (it.exception as? HttpException)?.let { exception ->
                        exception.printStackTrace()
                        val errorCode = exception.code()
                        UtilMethods.printLogInfo("TipListFragment", "Fetched Failed: $errorCode " +
                                " ${exception.message() ?: ""} ")
                        getString(R.string.error_title)
                    } ?: run {
                        it.exception!!.printStackTrace()
                        getString(R.string.unexpected_error_title)
                    }
                    // Handle the error response if needed
                    val message = getString(R.string.content_get_error)

                    displayErrorMessage(
                        requireActivity(),
                        errorTitle,
                        message
                    )
                }
                ApiPayload.Status.SUCCESS -> {
                    UtilMethods.hideLoading()
                    // A null payload is treated like an empty list. In that case the "no content"
                    // dialog is shown, and the adapter that is already set is left as it is.
                    val tips = it.data ?: emptyList()

                    if (tips.isNotEmpty()) {
                        recyclerView.adapter = TipAdapter(tips)
                    } else {
                        displayErrorMessage(
                            requireActivity(),
                            getString(R.string.no_content_title),
                            getString(R.string.no_tips_list_text)
                        )
                    }
                }
            }
        }
    }
}
