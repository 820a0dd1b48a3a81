/*
 * Shows a list of topics fetched through TopicListViewModel, filters it locally as the user types
 * in a SearchView, and refetches on pull-to-refresh. The view model is created in onCreate, and
 * onViewCreated starts the fetch and observes topicListLiveData. Each successful payload replaces
 * topics and copies it into filteredTopics. Search callbacks rebuild filteredTopics from topics
 * and attach a fresh TopicAdapter. When the host is DirectoriesActivity, the fragment also sets
 * the drawer back button, analytics screen name and action bar title, and shows a loading dialog.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Topic
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.DirectoriesActivity
import com.zalnolia.divorceddadvocate.ui.adapters.TopicAdapter
import com.zalnolia.divorceddadvocate.utilities.AlertDialogHelper
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.hideKeyboard
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.TopicListViewModel

import java.util.Locale

import retrofit2.HttpException

private const val TAG = "DirectoryListFragment"

class DirectoryTopicListFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var emptyTextView: TextView
    /**
     * Full list from the last non-empty successful fetch. It is replaced, not mutated, on each
     * success, and filterList only reads it.
     */
    private var topics = ArrayList<Topic>()
    /**
     * Single list instance that every TopicAdapter built here receives. It is cleared and refilled
     * in place, never reassigned.
     */
    private val filteredTopics = ArrayList<Topic>()
    private lateinit var searchView: SearchView
    private lateinit var topicListViewModel: TopicListViewModel

    /**
     * Case-insensitive substring match on topic.topic, lowercasing both sides with Locale.ROOT.
     * For example, query "Cus" matches "Child Custody". An empty query selects all of topics. Only
     * filteredTopics is updated; callers must set a new adapter to show the result.
     */
    private fun filterList(query: String) {
        val filteredList: ArrayList<Topic> = if (query.isEmpty()) {
            topics
        } else {
            val resultList = ArrayList<Topic>()
            for (topic in topics) {
                if (topic.topic.lowercase(Locale.ROOT)
                        .contains(query.lowercase(Locale.ROOT))
                ) {
                    resultList.add(topic)
                }
            }
            resultList
        }
        // When the query is empty, filteredList is topics itself, a separate object from
        // filteredTopics, so clearing filteredTopics does not empty the source.
        filteredTopics.clear()
        filteredTopics.addAll(filteredList)

    }

    /**
     * Sends query options only when the arguments hold "intent_options". Otherwise an empty map is
     * sent. Results arrive later through topicListLiveData, not as a return value.
     */
    private fun makeAPICall() {
        val queryParams = if (arguments != null && requireArguments().containsKey("intent_options")) {
            requireArguments().getQueryOptions()
        } else
            LinkedHashMap()

        topicListViewModel.fetchTopics(queryParams)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the SearchView is never set up.
        setHasOptionsMenu(true)
        // Scoped to this fragment, so the view model and its LiveData outlive configuration
        // changes of the fragment.
        topicListViewModel =
            ViewModelProvider(this).get(TopicListViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.opt_search, menu)

        // Get Reference to the search view
        val searchItem = menu.findItem(R.id.menu_item_search)
        // Assumes the search item in opt_search declares a SearchView as its action view; any
        // other type throws here.
        searchView = searchItem.actionView as SearchView
        searchView.queryHint = getString(R.string.directorylist_search_hint)
        val background =
            ResourcesCompat.getDrawable(resources, R.drawable.background_search_widget, null)
        searchView.background = background

        // Set search action listener
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                Log.d("DirectoryListFragment", "QueryTextSubmit: $query")
                filterList(query)
                // Submitting filters like a text change but also hides the keyboard and returns
                // true to mark the submit as handled.
                recyclerView.adapter = TopicAdapter(filteredTopics)
                requireActivity().hideKeyboard()
                return true
            }

            override fun onQueryTextChange(query: String): Boolean {
                Log.d("DirectoryListFragment", "QueryTextChange: $query")
                filterList(query)
                recyclerView.adapter = TopicAdapter(filteredTopics)
                // Returns false so the SearchView keeps its default handling of text changes.
                return false
            }
        })

        // Set search click listener
        searchView.setOnSearchClickListener {
            // Hides the keyboard only while the widget is still iconified when clicked.
            if (searchView.isIconified) {
                // close the keyboard
                requireActivity().hideKeyboard()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_base_list, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        recyclerView = view.findViewById(R.id.recycler_view)
        emptyTextView = view.findViewById(R.id.empty)
        return view
    }

    override fun onDetach() {
        // Close Keyboard once the fragment is detached
        super.onDetach()
        // onPause and onDetach both hide the keyboard so it does not stay open after the list
        // leaves the screen.
        requireActivity().hideKeyboard()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Returning true consumes the search item tap, so the SearchView action view handles
            // expansion itself.
            R.id.menu_item_search -> return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        requireActivity().hideKeyboard()
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart, so the listener is set again on each start. When offline it stops
        // the spinner at once, because no payload will arrive to clear it.
        swipeRefreshLayout.setOnRefreshListener {
            val isConnected = UtilMethods.isConnectedToInternet(requireContext())
            if (!isConnected) {
                val noDataMsg = getString(R.string.error_no_connection)
                UtilMethods.showLongToast(requireContext(), noDataMsg)
                swipeRefreshLayout.isRefreshing = false
                return@setOnRefreshListener
            }
            // These two lines call the same setter through its two Kotlin forms, collapsing the
            // search widget before the refetch.
            searchView.setIconified(true)
            searchView.isIconified = true
            makeAPICall()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)


        // Title, analytics name and loading dialog apply only inside DirectoriesActivity. The
        // "directory" argument is formatted into actionbar_directory_text, so it must be present
        // in that case.
        val hasDirectoryActivity = requireActivity() is DirectoriesActivity
        if (hasDirectoryActivity) {
            val drawer = (activity as BaseActivity).drawer
            drawer!!.showBackButton(true)
            // update the analytics screen event
            val screenName = getString(R.string.actionbar_directory_text)
            val displayName = String.format(screenName, requireArguments().getString("directory"))
            (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(displayName)
            val actionBar = (activity as BaseActivity).supportActionBar
            if (actionBar != null) {
                val actionBarTitle = getString(R.string.actionbar_directory_text)
                val actionBarTitleWithDirectory = String.format(
                    actionBarTitle,
                    requireArguments().getString("directory")
                )
                actionBar.title = actionBarTitleWithDirectory
            }

            // show loading dialog
            UtilMethods.showLoading(requireContext())
        }


        // The fetch starts before observing. LiveData hands the latest value to a new observer, so
        // a result that is already set is still delivered.
        makeAPICall()


        // Tied to viewLifecycleOwner so the observer is removed when the view is destroyed, and
        // payloads never touch stale views.
        topicListViewModel.topicListLiveData.observe(
            viewLifecycleOwner
        ) { listApiPayload: ApiPayload<List<Topic>?> ->

            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false
            }
            if (listApiPayload.status === ApiPayload.Status.LOADING) {
                println("Data is loading...")
            } else if (listApiPayload.status === ApiPayload.Status.ERROR) {
                UtilMethods.hideLoading()
                val title: String
                val message: String
                // HTTP failures log the status code and message, and the title differs from other
                // exceptions. Both branches show the same content_get_error message.
                if (listApiPayload.exception is HttpException) {
                    val errorResponse = listApiPayload.exception
                    errorResponse.printStackTrace()
                    val statusCode = errorResponse.code()
                    val errBody = errorResponse.message() ?: ""
                    UtilMethods.printLogInfo(
                        "DirectoryListFragment",
                        "Fetched Failed: $statusCode  $errBody "
                    )
                    title = getString(R.string.error_title)
                    message = getString(R.string.content_get_error)
                } else {
                    // In ERROR status the exception is assumed to be set.
                    listApiPayload.exception!!.printStackTrace()
                    title = getString(R.string.unexpected_error_title)
                    message = getString(R.string.content_get_error)
                }
                requireActivity().displayErrorMessage(title, message)
            } else if (listApiPayload.status === ApiPayload.Status.SUCCESS) {
                UtilMethods.hideLoading()
                // Non-empty data replaces topics and resets the filter to the full list. Any
                // earlier search filtering is dropped from the display.
                if (listApiPayload.data!!.isNotEmpty()) {
                    topics = ArrayList(listApiPayload.data ?: listOf())
                    filteredTopics.clear()
                    filteredTopics.addAll(topics)
                    recyclerView.adapter = TopicAdapter(filteredTopics)
                    recyclerView.visibility = View.VISIBLE
                    emptyTextView.visibility = View.GONE
                } else {
                    // With an empty result in DirectoriesActivity, a dialog appears whose OK
                    // button goes back. Other hosts hide the list and show the empty text.
                    if (requireActivity() is DirectoriesActivity) {
                        val context = requireContext()
                        val alertDialogHelper = AlertDialogHelper(
                            context,
                            context.getString(R.string.no_content_title),
                            context.getString(R.string.no_directories_list_text)
                        )
                        alertDialogHelper.positiveButton(android.R.string.ok) {
                            requireActivity().onBackPressed()
                        }
                        alertDialogHelper.create().show()

                    } else {
                        recyclerView.visibility = View.GONE
                        emptyTextView.visibility = View.VISIBLE
                        emptyTextView.text = getString(R.string.no_directories_list_text)
                    }

                }
            }
        }

    }


    companion object {

        /**
         * The bundle becomes the fragment arguments. It may carry "intent_options" for the query
         * and "directory" for the title.
         */
        fun newInstance(bundle: Bundle): DirectoryTopicListFragment {
            val fragment = DirectoryTopicListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
