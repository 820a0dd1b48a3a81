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
import com.zalnolia.divorceddadvocate.data.Course
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.CourseListViewModel
import retrofit2.HttpException

private const val TAG = "CourseListFragment"
/**
 * Shown in the cost column in place of the price for courses the user is already enrolled in.
 */
private const val ENROLLED_LABEL = "ENROLLED"

class CourseListFragment : Fragment() {
    private lateinit var courseListViewModel: CourseListViewModel
    /**
     * This flag lives on the fragment instance, not on the view. When the view is destroyed and
     * rebuilt, for example when returning from the back stack, it stays false and no new fetch
     * starts; the re-registered observer receives the LiveData's latest payload instead.
     */
    private var firstQuery: Boolean = true
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Implemented by the host activity, which receives the tapped course.
     */
    interface Callbacks {
        fun onCourseSelected(course: Course)
    }

    companion object {
        fun newInstance(bundle: Bundle): CourseListFragment {
            val fragment = CourseListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, so courseLiveData and its last payload outlive any one view of
        // the fragment.
        courseListViewModel = ViewModelProvider(this).get(CourseListViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_base_list, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        return view
    }

    override fun onStart() {
        super.onStart()

        swipeRefreshLayout.setOnRefreshListener {
            // When offline, the spinner is stopped here because no payload will arrive to clear
            // it. When online, the observer stops it once the fetch reports back.
            if (!UtilMethods.isConnectedToInternet(requireContext())) {
                UtilMethods.showLongToast(
                    requireContext(),
                    getString(R.string.error_no_connection)
                )
                swipeRefreshLayout.isRefreshing = false
            } else {
                makeAPICall()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The double-bang throws if the hosting BaseActivity has no drawer.
        val drawer = (activity as BaseActivity).drawer!!
        drawer.showBackButton(true)

        // List type 0 is a category's course list, 1 the enrolled courses
        when (requireArguments().getInt("intent_list_type")) {
            // Any value other than 0 or 1 matches no branch, so the title and the analytics screen
            // event are left unchanged. For 0, the category name is formatted into the course list
            // title string.
            0 -> {
                (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(
                    String.format(
                        getString(R.string.actionbar_course_list_text),
                        requireArguments().getString("category_name")
                    )
                )
                (activity as BaseActivity).supportActionBar?.apply {
                    title = String.format(
                        getString(R.string.actionbar_course_list_text),
                        requireArguments().getString("category_name")
                    )
                }
            }
            1 -> {
                (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_enrolled_courses_text))
                (activity as BaseActivity).supportActionBar?.apply {
                    title = getString(R.string.actionbar_enrolled_courses_text)
                }
            }
        }

        // Only the first view creation shows the loading indicator and starts the initial fetch;
        // refreshes use the swipe spinner instead.
        if (firstQuery) {
            firstQuery = false
            UtilMethods.showLoading(requireContext())
            makeAPICall()
        }

        // Tied to the view's lifecycle, so a rebuilt view gets a fresh observer and the old one is
        // removed with the old view.
        courseListViewModel.courseLiveData.observe(viewLifecycleOwner) { payload ->
            if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false

            // A loading payload only logs, and whichever progress indicator is already showing
            // stays up.
            if (payload.status == ApiPayload.Status.LOADING) {
                println("Data is loading...")
            } else if (payload.status == ApiPayload.Status.ERROR) {
                UtilMethods.hideLoading()

                // An HTTP failure logs its status code and message, but the user sees the same
                // generic content error either way; only the dialog title differs between HTTP and
                // other failures.
                if (payload.exception is HttpException) {
                    payload.exception.printStackTrace()

                    val errorCode = payload.exception.code()
                    val errorTitle = payload.exception.message() ?: ""
                    UtilMethods.printLogInfo(
                        TAG,
                        "Fetched Failed: $errorCode  $errorTitle "
                    )

                    requireActivity().displayErrorMessage(
                        getString(R.string.error_title),
                        getString(R.string.content_get_error)
                    )
                } else {
                    // Non-HTTP error payloads are expected to carry an exception; a null one
                    // throws here.
                    payload.exception!!.printStackTrace()

                    requireActivity().displayErrorMessage(
                        getString(R.string.unexpected_error_title),
                        getString(R.string.content_get_error)
                    )
                }
            } else if (payload.status == ApiPayload.Status.SUCCESS) {
                UtilMethods.hideLoading()

                // Null data counts as an empty list. An empty result shows the enrolled message
                // when the list type is 1 and the course-list message for any other type.
                val courseList = payload.data ?: listOf()
                if (courseList.isNotEmpty()) {
                    // Each successful payload replaces the adapter instead of updating the
                    // existing one.
                    recyclerView.adapter = CourseAdapter(courseList)
                } else {
                    if (requireArguments().getInt("intent_list_type") == 1) {
                        requireActivity().displayErrorMessage(
                            getString(R.string.no_content_title),
                            getString(R.string.no_enrolled_course_list_text),
                            true)
                    } else {
                        requireActivity().displayErrorMessage(
                            getString(R.string.no_content_title),
                            getString(R.string.no_course_list_text),
                            true)
                    }
                }
            }
        }
    }

    private fun makeAPICall() {
        // Checking arguments for null first keeps requireArguments from throwing when the fragment
        // has no bundle. Without "intent_options", the fetch runs with an empty options map.
        val queryOptions = if (arguments != null && requireArguments()
                .containsKey("intent_options")) {
            requireArguments().getQueryOptions()
        } else {
            mutableMapOf<String, String>()
        }

        courseListViewModel.fetchCourses(queryOptions)
    }

    private var callbacks: Callbacks? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement Callbacks.
        callbacks = context as Callbacks?
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach, so a row tap that arrives afterwards reaches no one instead of a
        // stale activity.
        callbacks = null
    }

    private inner class CourseHolder(view: View)
        : RecyclerView.ViewHolder(view), View.OnClickListener {

        /**
         * Set by bind, which the adapter calls before a row is displayed, so it is assigned before
         * any click can read it.
         */
        private lateinit var course: Course

        private val titleTextView: TextView = itemView.findViewById(R.id.title)
        private val noteTextView: TextView = itemView.findViewById(R.id.note)
        private val costTextView: TextView = itemView.findViewById(R.id.cost)
        private val itemImage: ImageView = itemView.findViewById(R.id.image)

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(course: Course) {
            this.course = course

            titleTextView.text = course.title
            noteTextView.text = course.note
            // For example, an enrolled course shows "ENROLLED" in the cost column, while a course
            // that is not enrolled shows its cost text.
            costTextView.text = if (course.isEnrolled) ENROLLED_LABEL else course.cost

            itemImage.loadImageFromUrl(
                course.formatImageUrl,
                R.drawable.default_not_available)
        }

        override fun onClick(v: View?) {
            callbacks?.onCourseSelected(course)
        }
    }

    /**
     * Holds the list given to it and never changes it; new data arrives as a new adapter.
     */
    private inner class CourseAdapter(var courses: List<Course>)
        : RecyclerView.Adapter<CourseHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
                CourseHolder {
            val view = layoutInflater.inflate(R.layout.list_item_course, parent, false)
            return CourseHolder(view)
        }

        override fun onBindViewHolder(holder: CourseHolder, position: Int) {
            val course = courses[position]
            holder.bind(course)
        }

        override fun getItemCount() = courses.size
    }
}
