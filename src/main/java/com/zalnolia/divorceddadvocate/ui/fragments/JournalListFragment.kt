/*
 * Shows a list of journals fetched through a view model, optionally filtered by query options from
 * the fragment arguments, and passes a tapped journal to the hosting activity. The view model is
 * created in onCreate, the first fetch starts in onViewCreated once per fragment instance, and
 * pull-to-refresh starts later fetches from the listener set in onStart. Fetch results arrive
 * through the view model's live data, whose observer stops the refresh spinner, hides the loading
 * indicator and either installs a new adapter or shows an error dialog. Each row holder keeps its
 * bound journal so a click can hand it to the Callbacks of the host.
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
import com.zalnolia.divorceddadvocate.data.Journal
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.JournalViewModel
import retrofit2.HttpException

/**
 * Log tag used when a failed HTTP fetch is logged.
 */
private const val TAG = "JournalListFragment"

class JournalListFragment: Fragment() {

    /**
     * Required interface for hosting activities.
     */
    interface Callbacks {
        fun onItemSelected(journal: Journal)
    }

    private var callbacks: Callbacks? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var journalViewModel: JournalViewModel
    /**
     * Set to false after the first fetch, so a recreated view does not fetch again; the
     * re-registered observer gets the live data's latest value instead.
     */
    private var firstQuery = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException unless the host activity implements Callbacks.
        callbacks = context as Callbacks
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and its live data survive view recreation for
        // as long as the fragment does.
        journalViewModel = ViewModelProvider(this).get(JournalViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        //Inflate the layout resource that defines UI for this fragment. Then tell the
        //LayoutInflater to inflate the layout into a View instance and return the View to the hosting
        //activity. The hosting activity puts the view in its view hierarchy.
        // The inflate function has three parameters:
        // The layout resource ID.
        //Usually you will set this parameter to container. This will allow the layout in the fragment to build up layoutParams for its inflated view.
        //Whether to add the inflated view to the ViewGroup. Pass in false here. The hosting activity’s view hierarchy  will take care of adding the fragment's view.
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
     * The result is not returned here; it reaches the observer in onViewCreated through
     * journalLiveData. With no "intent_options" key the map stays empty and fetchJournals gets no
     * filters.
     */
    private fun makeAPICall() {
        //Fetch journals, filtered by the passed query options if there are any
        var queryPairs: MutableMap<String, String> = LinkedHashMap()
        // The null check comes first because requireArguments throws when no bundle is set.
        if(arguments != null && requireArguments().containsKey("intent_options")) {
            queryPairs = requireArguments().getQueryOptions()
        }
        journalViewModel.fetchJournals(queryPairs)
    }

    override fun onStart() {
        super.onStart()
        // With no connection, no payload will arrive to stop the spinner, so this branch stops it
        // itself after the toast.
        swipeRefreshLayout.setOnRefreshListener {
            if(!UtilMethods.isConnectedToInternet(requireContext())) {
                val errorMessage = getString(R.string.error_no_connection)
                UtilMethods.showLongToast(requireContext(), errorMessage)
                swipeRefreshLayout.isRefreshing = false
            } else {
                //Make the call again
                makeAPICall()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).drawer!!.showBackButton(true)
        // Picks the action bar and analytics title from the list type; topic lists format the
        // topic title into the string, and any other type gives an empty title.
        val listTitle: String = when (requireArguments().getInt("intent_list_type")) {
            Constants.TYPE_LIST_ARCHIVE -> getString(R.string.actionbar_journals_text)
            Constants.TYPE_LIST_MEMBER -> getString(R.string.actionbar_mem_journals_text)
            Constants.TYPE_LIST_TOPIC -> {
                String.format(getString(R.string.actionbar_topic_journals_text), requireArguments().getString("intent_title"))
            }
            else -> ""
        }
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(listTitle)
        (activity as BaseActivity).supportActionBar?.setTitle(listTitle)

        // Shows the loading indicator before the fetch; the observer hides it on SUCCESS or ERROR.
        if(firstQuery) {
            firstQuery = false
            UtilMethods.showLoading(requireContext())
            makeAPICall()
        }

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // never touches views from an earlier view instance.
        journalViewModel.journalLiveData.observe(viewLifecycleOwner) { payload ->
            if(swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false
            }
            when(payload.status) {
                ApiPayload.Status.ERROR -> {
                    UtilMethods.hideLoading()
                    val errorTitle: String
                    // HttpException gets its code and message logged and the general error title;
                    // any other exception gets the unexpected-error title. ERROR payloads must
                    // carry an exception, since the else branch uses !!.
                    when(val exception = payload.exception) {
                        is HttpException -> {
                            exception.printStackTrace()
                            val code = exception.code()
                            val message = exception.message()
                            UtilMethods.printLogInfo(TAG, "Fetched Failed: $code  ${message.orEmpty()} ")
                            errorTitle = getString(R.string.error_title)
                        }
                        else -> {
                            exception!!.printStackTrace()
                            errorTitle = getString(R.string.unexpected_error_title)
                        }
                    }
                    val errorMessage = getString(R.string.content_get_error)
                    requireActivity().displayErrorMessage(errorTitle, errorMessage)
                }
                ApiPayload.Status.LOADING -> println("Data is loading...")
                ApiPayload.Status.SUCCESS -> {
                    UtilMethods.hideLoading()
                    // Null data counts as an empty list and leads to the no-content dialog; the
                    // adapter already set, if any, is left in place.
                    val journals = payload.data ?: emptyList()
                    if(journals.isNotEmpty()){
                        // A new adapter is built for each successful result, so a refresh replaces
                        // the whole list.
                        val journalAdapter = JournalAdapter(journals)
                        recyclerView.adapter = journalAdapter
                    } else {
                        val errorTitle = getString(R.string.no_content_title)
                        val errorMessage = getString(R.string.no_journal_list_text)
                        requireActivity().displayErrorMessage(errorTitle, errorMessage)
                    }
                }
            }
        }
    }

    private inner class JournalHolder(view: View): RecyclerView.ViewHolder(view),
        View.OnClickListener {

        /**
         * Set in bind, which runs before the row is shown and can be clicked.
         */
        private lateinit var journal: Journal
        private val titleTextView: TextView = itemView.findViewById(R.id.title)
        private val descrTextView: TextView = itemView.findViewById(R.id.descr)
        private val itemImage: ImageView = itemView.findViewById(R.id.image)

        init {
            itemView.setOnClickListener(this)
        }

        //Bind the item in the list to the holder
        fun bind(journal: Journal) {
            this.journal = journal
            titleTextView.text = journal.title
            descrTextView.text = journal.descr
            itemImage.loadImageFromUrl(journal.formatImageUrl, R.drawable.default_image)
        }

        override fun onClick(v: View?) {
            callbacks?.onItemSelected(journal)
        }
    }

    private inner class JournalAdapter(var journals: List<Journal>):
        RecyclerView.Adapter<JournalHolder>() {

        override fun getItemCount() = journals.size

        override fun onBindViewHolder(holder: JournalHolder, position: Int) {
            val journal = journals[position]
            holder.bind(journal)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JournalHolder {
            // attachToRoot is false because the RecyclerView adds the row view to the parent
            // itself.
            val view = layoutInflater.inflate(R.layout.list_item_three, parent, false)
            return JournalHolder(view)
        }

    }

    companion object {
        /**
         * The bundle should hold "intent_list_type" and may hold "intent_title" and
         * "intent_options", which onViewCreated and makeAPICall read; onViewCreated calls
         * requireArguments, so a bundle is needed.
         */
        fun newInstance(argBundle: Bundle): JournalListFragment {
            return JournalListFragment().apply {
                arguments = argBundle
            }
        }
    }
}
