/*
 * Shows a scrollable list of directories from DirectoryViewModel and passes the tapped entry to
 * the hosting activity through Callbacks. The view model is created in onCreate and the views in
 * onCreateView. The observer set in onViewCreated turns each payload into a new adapter, a
 * no-content message or an error message. Pull-to-refresh runs makeAPICall, which passes any query
 * options from the fragment arguments to the view model. DirectoryHolder and DirectoryAdapter are
 * inner classes, so they reach the fragment's callbacks and layoutInflater directly.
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
import com.zalnolia.divorceddadvocate.data.Directory
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.DirectoryViewModel
import retrofit2.HttpException

private const val TAG = "DirectoryListFragment"

class DirectoryListFragment : Fragment() {

    private lateinit var directoryListViewModel: DirectoryViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Set in onAttach and cleared in onDetach, so a row click after detach does nothing instead of
     * reaching a stale activity.
     */
    private var callbacks: Callbacks? = null

    /**
     * Required interface for hosting activities
     */
    interface Callbacks {
        fun onDirectorySelected(directory: Directory)
    }

    companion object {

        fun newInstance(): DirectoryListFragment {
            return DirectoryListFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity does not implement Callbacks.
        callbacks = context as Callbacks
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the model and its LiveData survive the fragment's view being
        // destroyed and recreated.
        directoryListViewModel = ViewModelProvider(this).get(DirectoryViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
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
        // When offline, the spinner is stopped here because no payload will arrive for the
        // observer to stop it.
        swipeRefreshLayout.setOnRefreshListener {
            if (!UtilMethods.isConnectedToInternet(requireContext())) {
                UtilMethods.showLongToast(
                    requireContext(),
                    getString(R.string.error_no_connection)
                )
                swipeRefreshLayout.isRefreshing = false
            } else
                makeAPICall()
        }
    }

    private fun makeAPICall() {
        // The options stay empty unless the arguments contain the "intent_options" key, in which
        // case getQueryOptions builds the map from the arguments bundle.
        var options: Map<String, String> = mutableMapOf()
        if (arguments != null && requireArguments().containsKey("intent_options"))
            options = requireArguments().getQueryOptions()

        directoryListViewModel.fetchDirectories(options)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_directories_text))
        (activity as BaseActivity).drawer!!.showBackButton(true)
        (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_directories_text)

        // The loading indicator is hidden only when a SUCCESS or ERROR payload arrives; a LOADING
        // payload leaves it showing.
        UtilMethods.showLoading(requireContext())

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not get duplicate observers.
        directoryListViewModel
            .directoryLiveData
            .observe(viewLifecycleOwner) { payload ->
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }

                when (payload.status) {
                    ApiPayload.Status.SUCCESS -> {
                        UtilMethods.hideLoading()

                        // Expects data on every SUCCESS payload. Each non-empty result replaces
                        // the adapter with a new one over the returned list. An empty list shows a
                        // message instead and leaves any previous adapter in place.
                        if (payload.data!!.isNotEmpty()) {
                            recyclerView.adapter = DirectoryAdapter(payload.data!!)
                        } else {
                            requireActivity().displayErrorMessage(
                                getString(R.string.no_content_title),
                                getString(R.string.no_directories_list_text)
                            )
                        }
                    }

                    ApiPayload.Status.LOADING -> {
                        println("Data is loading...")
                    }

                    ApiPayload.Status.ERROR -> {
                        UtilMethods.hideLoading()

                        var title = ""
                        val exception = payload.exception

                        // HTTP failures log the status code and message and use error_title. Any
                        // other exception uses unexpected_error_title. Both cases show the same
                        // content_get_error body.
                        if (exception is HttpException) {
                            exception.printStackTrace()
                            val responseCode = exception.code()
                            val errorBody = exception.message()

                            UtilMethods.printLogInfo(
                                "DirectoryListFragment",
                                "Fetched Failed: $responseCode  ${errorBody ?: ""} "
                            )
                            title = getString(R.string.error_title)
                        } else {
                            // Expects every ERROR payload to carry an exception.
                            exception!!.printStackTrace()
                            title = getString(R.string.unexpected_error_title)
                        }

                        requireActivity().displayErrorMessage(
                            title,
                            getString(R.string.content_get_error)
                        )

                    }
                }
            }
    }

    /**
     * Keeps the bound Directory, so a click reports the item currently shown in a recycled row.
     */
    private inner class DirectoryHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {
        private val directoryTextView: TextView = itemView.findViewById(R.id.name)
        private val sublineTextView: TextView = itemView.findViewById(R.id.sub_line)
        private val itemImage: ImageView = itemView.findViewById(R.id.image)
        /**
         * Assigned in bind. onClick relies on bind having run first, which happens because
         * RecyclerView binds a holder before displaying it.
         */
        private lateinit var directory: Directory

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(directory: Directory) {
            this.directory = directory
            directoryTextView.text = directory.name
            sublineTextView.text = directory.sub_line

            loadImageFromUrl(
                itemImage,
                directory.getFormatImageUrl(),
                R.drawable.default_image
            )

        }

        override fun onClick(v: View) {
            callbacks?.onDirectorySelected(directory)
        }
    }

    /**
     * Holds a fixed list and offers no way to update it, so new data needs a new adapter, which is
     * what the observer creates.
     */
    private inner class DirectoryAdapter(var directories: List<Directory>) :
        RecyclerView.Adapter<DirectoryHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectoryHolder {
            // Uses the fragment's layoutInflater through the inner-class reference. The row is not
            // attached here because RecyclerView attaches it.
            val view = layoutInflater.inflate(R.layout.list_item_directory, parent, false)
            return DirectoryHolder(view)
        }

        override fun getItemCount() = directories.size

        override fun onBindViewHolder(holder: DirectoryHolder, position: Int) {
            val directory = directories[position]
            holder.bind(directory)
        }


    }
}
