/*
 * Shows a list of topics from TopicListViewModel, with pull-to-refresh, and swaps in an
 * empty-state text when the result has no items. The query options come from the fragment
 * arguments. A fetch starts every time the view is created, and tapping again refetches through
 * the refresh listener. Each emission from topicListLiveData stops the spinner and then shows an
 * error dialog, shows the list, or shows the empty text. Row taps are not handled in this
 * fragment.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.ui.adapters.TopicAdapter
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.TopicListViewModel
import retrofit2.HttpException

/**
 * A fragment representing a list of Items.
 */
class TopicListFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyTextView: TextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Survives view recreation because it is scoped to the fragment, but onViewCreated still
     * requests a new fetch each time.
     */
    private lateinit var topicListViewModel: TopicListViewModel

    companion object {
        fun newInstance(bundle: Bundle): TopicListFragment {
            return TopicListFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topicListViewModel = ViewModelProvider(this).get(TopicListViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_base_list, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        recyclerView = view.findViewById(R.id.recycler_view)
        emptyTextView = view.findViewById(R.id.empty)
        return view
    }

    /**
     * The options rule is the same as in the tip list: missing arguments or a missing
     * "intent_options" key give an empty map.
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

        topicListViewModel.fetchTopics(queryOptions)
    }

    override fun onStart() {
        super.onStart()

        // Offline refreshes stop the spinner here. Otherwise the next LiveData emission is what
        // clears it.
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

        // There is no first-query guard, so returning to this fragment from the back stack
        // triggers a new request, and the replayed old value is shown until the new result
        // arrives.
        makeAPICall()

        topicListViewModel.topicListLiveData.observe(viewLifecycleOwner) {
            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false
            }

            when (it.status) {
                ApiPayload.Status.LOADING -> {
                    // Data is loading...
                    println("Data is loading...")
                }

                // Calls hideLoading even though this fragment never shows the loading overlay. The
                // title choice is the same as in the tip list: the code is logged only for an
                // HttpException.
                ApiPayload.Status.ERROR -> {
                    UtilMethods.hideLoading()
                    val errorTitle = (it.exception as? HttpException)?.let { exception ->
                        exception.printStackTrace()
                        val errorCode = exception.code()
                        UtilMethods.printLogInfo(
                            "TopicListFragment", "Fetched Failed: $errorCode " +
                                    " ${exception.message() ?: ""} "
                        )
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
                    // A SUCCESS payload is assumed to carry data, and a null here throws.
                    val topics = it.data!!

                    if (topics.isNotEmpty()) {
                        // Both views are toggled on each emission, so a non-empty refresh after an
                        // empty result brings the list back.
                        recyclerView.visibility = View.VISIBLE
                        emptyTextView.visibility = View.GONE
                        // The adapter receives a new ArrayList copy rather than the LiveData's own
                        // list.
                        recyclerView.adapter =
                            TopicAdapter(ArrayList(topics))
                    } else {
                        // no results found, so show the empty text view and hide the recycle viewer
                        recyclerView.visibility = View.GONE
                        emptyTextView.visibility = View.VISIBLE
                        emptyTextView.text = getString(R.string.no_topics_list_text)
                    }
                }

            }
        }
    }
}
