/*
 * Shows a list of resources in a fragment, taken either from a list passed in the fragment's
 * arguments (event offers) or fetched through ResourceViewModel. onCreateView builds the
 * RecyclerView and, for the event list type, binds the passed list at once and disables
 * pull-to-refresh. onViewCreated sets the action bar title and starts the first fetch only once
 * per fragment instance. It then observes the ViewModel's LiveData to hide the loading indicator,
 * show an error dialog or install a fresh adapter. Tapping a row hands its Resource to the hosting
 * activity through Callbacks.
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
import com.zalnolia.divorceddadvocate.data.Resource
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.hideLoading
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.isConnectedToInternet
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.printLogInfo
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.showLoading
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.showLongToast
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.ResourceViewModel
import retrofit2.HttpException

class ResourceListFragment : Fragment() {

    private var callbacks: Callbacks? = null
    private lateinit var resourceListViewModel: ResourceViewModel

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var resourceList: List<Resource>

    /**
     * Lives on the fragment instance, not the view, so a recreated view does not fetch again; the
     * new observer gets the LiveData's latest value instead.
     */
    private var firstQuery = true

    interface Callbacks {
        fun onItemSelected(resource: Resource)
    }

    /**
     * Uses the options decoded from the "intent_options" argument when that key is present, and an
     * empty map otherwise, so a missing key still triggers an unfiltered fetch. The result arrives
     * only through resourceLiveData.
     */
    private fun makeAPICall() {
        val queryOptions = when {
            arguments != null && requireArguments().containsKey("intent_options") -> {
                requireArguments().getQueryOptions()
            }
            else -> {
                LinkedHashMap<String, String>()
            }
        }
        resourceListViewModel.fetchResources(queryOptions)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity does not implement Callbacks, so
        // every host must implement it.
        callbacks = context as Callbacks?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resourceListViewModel = ViewModelProvider(this).get(ResourceViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_base_list, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)

        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)

        // For event lists, "intent_resources" must hold the list (the !! throws otherwise), and
        // refresh is turned off because nothing is fetched. Other types leave the adapter unset
        // until a SUCCESS payload arrives.
        if (requireArguments().getInt("intent_list_type") == Constants.TYPE_LIST_EVENT) {

            resourceList = requireArguments().getParcelableArrayList("intent_resources")!!
            recyclerView.adapter = ResourceAdapter(resourceList)
            swipeRefreshLayout.isEnabled = false

        }

        return view
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onStart() {
        super.onStart()
        // Set again on every start, replacing the previous listener. Offline, the spinner is
        // stopped here; online, the observer stops it when the next payload arrives.
        swipeRefreshLayout.setOnRefreshListener {
            if (!isConnectedToInternet(requireContext())) {
                showLongToast(requireContext(), getString(R.string.error_no_connection))
                swipeRefreshLayout.setRefreshing(false)
            } else {
                makeAPICall()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).drawer!!.showBackButton(true)
        // Topic lists fill the "intent_title" argument into a format string, event lists use a
        // fixed title, and any other type gets an empty title.
        val title = when (requireArguments().getInt("intent_list_type")) {
            Constants.TYPE_LIST_TOPIC -> {
                String.format(getString(R.string.actionbar_topic_resources_text), requireArguments().getString("intent_title"))
            }
            Constants.TYPE_LIST_EVENT -> {
                getString(R.string.actionbar_virtual_event_offers_text)
            }
            else -> {
                ""
            }
        }

        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(title)

        (activity as BaseActivity).supportActionBar?.setTitle(title)

        // Event offers are passed in the arguments, nothing to fetch
        if (requireArguments().getInt("intent_list_type") == Constants.TYPE_LIST_EVENT) {
            return
        }

        if (firstQuery) {
            firstQuery = false
            // The indicator shown here is hidden only by the ERROR or SUCCESS branches of the
            // observer below.
            showLoading(requireContext())
            makeAPICall()
        }

        // Tied to viewLifecycleOwner so the observer is removed with the view, and a recreated
        // view does not stack duplicate observers.
        resourceListViewModel.resourceLiveData.observe(viewLifecycleOwner, { payload ->
            if (swipeRefreshLayout.isRefreshing) {
                // Runs for every payload, LOADING included, so a refresh spinner can stop before
                // the data has arrived.
                swipeRefreshLayout.setRefreshing(false)
            }

            when(payload.status) {
                ApiPayload.Status.LOADING -> {
                    println("Data is loading...")
                }
                ApiPayload.Status.ERROR -> {
                    hideLoading()
                    // HTTP failures log the status code and message and show the standard error
                    // title. Any other exception gets the unexpected-error title, with the same
                    // body text in both cases.
                    if(payload.exception is HttpException) {
                        payload.exception.printStackTrace()

                        printLogInfo("ResourceListFragment", "Fetched Failed: ${payload.exception.code()}  ${payload.exception.message() ?: ""} ")

                        requireActivity().displayErrorMessage(getString(R.string.error_title), getString(R.string.content_get_error))

                    } else {
                        payload.exception!!.printStackTrace()
                        requireActivity().displayErrorMessage(getString(R.string.unexpected_error_title), getString(R.string.content_get_error))
                    }
                }
                ApiPayload.Status.SUCCESS -> {
                    hideLoading()
                    // A null data list is treated as empty, so an empty result shows a no-content
                    // message and keeps the existing adapter.
                    val list = payload.data ?: emptyList()
                    if (list.isNotEmpty()) {
                        // A new adapter replaces the old one on each non-empty result, so the list
                        // is rebuilt rather than updated in place.
                        recyclerView.adapter = ResourceAdapter(list)
                    } else {
                        if(requireArguments().getInt("intent_list_type") == Constants.TYPE_LIST_EVENT){
                            requireActivity().displayErrorMessage(getString(R.string.no_content_title), getString(
                                R.string.no_virtual_event_offers_text))

                        } else {
                            requireActivity().displayErrorMessage(getString(R.string.no_content_title), getString(
                                R.string.no_resource_list_text))
                        }
                    }
                }
            }
        })
    }

    /**
     * Inner class so clicks can reach the fragment's callbacks. It keeps the last bound Resource
     * because a holder is reused for different positions.
     */
    private inner class ResourceHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        private lateinit var resource: Resource
        private val titleTextView: TextView = itemView.findViewById(R.id.title)
        private val descrTextView: TextView = itemView.findViewById(R.id.descr)
        private val itemImage: ImageView = itemView.findViewById(R.id.image)

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(resource: Resource) {
            // Stored before the views are filled so that onClick always reports the item currently
            // shown in this row.
            this.resource = resource

            titleTextView.text = this.resource.title
            descrTextView.text = this.resource.descr
            itemImage.loadImageFromUrl(
                this.resource.formatImageUrl,
                R.drawable.default_image
            )
        }

        override fun onClick(v: View?) {
            // Does nothing while the fragment is detached, because onDetach clears callbacks.
            callbacks?.onItemSelected(resource)
        }
    }

    /**
     * Holds a fixed list; new data is shown by building a new adapter, not by changing this one.
     */
    private inner class ResourceAdapter(var resources: List<Resource>) : RecyclerView.Adapter<ResourceHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResourceHolder {
            val view = layoutInflater.inflate(R.layout.list_item_three, parent, false)
            return ResourceHolder(view)
        }

        override fun getItemCount(): Int = resources.size

        override fun onBindViewHolder(holder: ResourceHolder, position: Int) {
            val resource = resources[position]
            holder.bind(resource)
        }
    }

    companion object {
        /**
         * The bundle must contain "intent_list_type", because the code reads it through
         * requireArguments. Topic lists also read "intent_title", event lists need
         * "intent_resources", and "intent_options" is optional.
         */
        fun newInstance(bundle: Bundle): ResourceListFragment {
            return ResourceListFragment().apply {
                arguments = bundle
            }
        }
    }
}
