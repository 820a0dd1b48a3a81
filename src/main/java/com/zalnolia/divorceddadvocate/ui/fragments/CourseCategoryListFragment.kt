/*
 * Shows a pull-to-refresh list of course categories from CourseCategoryViewModel and passes a
 * tapped category to the hosting activity. onCreateView builds the list. onViewCreated sets up the
 * action bar and drawer of the hosting BaseActivity, shows a loading indicator and observes the
 * view model's payloads. A SUCCESS payload with data installs a CategoryAdapter, while an ERROR
 * payload or an empty list shows an error message. Here makeAPICall is reached only from the
 * refresh listener set in onStart, and the host must implement Callbacks.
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
import com.zalnolia.divorceddadvocate.data.CourseCategory
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.CourseCategoryViewModel
import retrofit2.HttpException

/**
 * Log tag used when a fetch fails with an HTTP error.
 */
private const val TAG = "CourseCategoryListFragment"

class CourseCategoryListFragment : Fragment() {
    private lateinit var recyclerView:RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Set in onAttach and cleared in onDetach, so a row tapped while detached reaches no host
     * through the safe call.
     */
    private var callbacks: Callbacks? = null
    /**
     * Scoped to this fragment by ViewModelProvider(this), so it outlives view recreation and keeps
     * its LiveData.
     */
    private lateinit var categoryListViewModel: CourseCategoryViewModel

    /*
    * Required interface for Hosting Activities
    * */
    interface Callbacks {
        /**
         * Receives the category last bound to the tapped row.
         */
        fun onCategorySelected(category: CourseCategory)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context is never null here, so a host that does not implement Callbacks makes this
        // cast throw ClassCastException.
        callbacks = context as Callbacks?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoryListViewModel =
            ViewModelProvider(this).get(CourseCategoryViewModel::class.java)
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requires the host to be a BaseActivity with a non-null drawer, otherwise the cast or the
        // !! below throws.
        val mActivity = requireActivity() as BaseActivity
        mActivity.setCurrentScreenEventForAnalytics(getString(R.string.actionbar_course_categories_text))
        val drawer = mActivity.drawer!!
        drawer.showBackButton(true)

        val supportActionBar = mActivity.supportActionBar
        supportActionBar?.title = getString(R.string.actionbar_course_categories_text)

        // Only the ERROR and SUCCESS branches hide this indicator, so it stays up while payloads
        // are LOADING.
        UtilMethods.showLoading(requireContext())

        // Observe category results
        categoryListViewModel.categoryLiveData.observe(
            viewLifecycleOwner, { payload: ApiPayload<List<CourseCategory>> ->
                if (swipeRefreshLayout.isRefreshing) {
                    // Any payload, LOADING included, stops the refresh spinner the user started.
                    swipeRefreshLayout.isRefreshing = false
                }

                when {
                    payload.status === ApiPayload.Status.LOADING -> {
                        println("Data is loading...")
                    }
                    payload.status === ApiPayload.Status.ERROR -> {
                        // Show error message
                        UtilMethods.hideLoading()
                        var errorTitle: String
                        val ex = payload.exception
                        // An HttpException means the server answered with an error status; its
                        // code and message are logged and the generic error title is used.
                        if(ex is HttpException) {
                            val httpException: HttpException = ex as HttpException
                            httpException.printStackTrace()
                            val errorCode = httpException.code()
                            val errorBody = httpException.message()?:""
                            UtilMethods.printLogInfo(TAG, "Fetched Failed: $errorCode  $errorBody ")
                            errorTitle = getString(R.string.error_title)
                        }else {
                            // Assumes every ERROR payload carries an exception; a null one throws
                            // here.
                            payload.exception!!.printStackTrace()
                            errorTitle = getString(R.string.unexpected_error_title)
                        }
                        requireActivity().displayErrorMessage(
                            errorTitle,
                            getString(R.string.content_get_error)
                        )

                    }
                    payload.status === ApiPayload.Status.SUCCESS -> {
                        // Fetched data successfully
                        UtilMethods.hideLoading()
                        // Assumes a SUCCESS payload always has a non-null list; an empty list
                        // shows the no-content message and leaves any earlier adapter in place.
                        if (!payload.data!!.isEmpty()) {
                            // Setup Adapter
                            val adapter = CategoryAdapter(payload.data!!)
                            // Each successful payload replaces the adapter, so the list shows only
                            // the latest results.
                            recyclerView.adapter = adapter
                        } else {
                            requireActivity().displayErrorMessage(
                                getString(R.string.no_content_title),
                                getString(R.string.no_course_categories_list_text))
                        }

                    } // end if Success
                } // end when
            }
        )

    }

    override fun onStart() {
        super.onStart()

        // When offline, no fetch starts and no payload will arrive to stop the spinner, so it is
        // stopped here.
        swipeRefreshLayout.setOnRefreshListener {
            if (!UtilMethods.isConnectedToInternet(requireContext())) {
                UtilMethods.showLongToast(requireContext(), getString(R.string.error_no_connection))
                swipeRefreshLayout.isRefreshing = false
            } else {
                makeAPICall()
            }
        }
    }

    private fun makeAPICall() {
        // With no arguments or no "intent_options" key, the fetch gets this empty map.
        var queryOptions: Map<String, String> = mutableMapOf()

        // The null check comes first because requireArguments throws when no arguments are set.
        if (arguments != null && requireArguments().containsKey("intent_options")) {
            queryOptions = getQueryOptions(requireArguments())
        }

        categoryListViewModel.fetchCategories(queryOptions)
    }

    /*
    *RecyclerView Holder class
    * Implement onClickListener to handle user interaction
    * */
    private inner class CategoryHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        private val categoryTextView: TextView = itemView.findViewById(R.id.category)
        private val subcategoryTextView: TextView = itemView.findViewById(R.id.sub_category)
        private val itemImage: ImageView = itemView.findViewById(R.id.image)
        /**
         * Assigned in bind; onClick reads it, and RecyclerView binds a holder before showing it.
         */
        private lateinit var category: CourseCategory

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(category: CourseCategory) {
            this.category = category
            categoryTextView.text = category.name
            subcategoryTextView.text = category.sub_line
            // R.drawable.default_image is passed along with the formatted image URL.
            itemImage.loadImageFromUrl(category.getFormatImageUrl(), R.drawable.default_image)
        }

        override fun onClick(view: View?) {
            // Being an inner class, the holder reaches the fragment's current callbacks, which are
            // null after detach.
            callbacks?.onCategorySelected(category)
        }
    }

    /*
    *  RecycleView Adapter
    * Bridge between each list item and their data
    * */
    private inner class CategoryAdapter(var categories: List<CourseCategory>) :
        RecyclerView.Adapter<CategoryHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
            // Uses the fragment's layoutInflater; attachToRoot is false because RecyclerView adds
            // the row itself.
            val view = layoutInflater.inflate(R.layout.list_item_category, parent, false)
            return CategoryHolder(view)
        }

        override fun getItemCount(): Int {
            return categories.size
        }

        override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
            // Position ranges from 0 to categories.size minus 1, matching getItemCount.
            holder.bind(categories[position])
        }
    }

    companion object {
        // Creates a new instance of the fragment
        fun newInstance(): CourseCategoryListFragment {
            // No arguments are set on this instance, so makeAPICall sends empty query options.
            return CourseCategoryListFragment()
        }
    }
} // CourseCategoryListFragment()
