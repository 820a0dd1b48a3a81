/*
 * Shows a scrollable list of lessons that LessonListViewModel fetches, titled from the fragment's
 * arguments, and pull-to-refresh runs the same fetch again. makeAPICall passes query options from
 * the arguments to the view model, and results come back through lessonListLiveData. Its observer
 * stops the refresh spinner, hides the loading indicator and then either installs a LessonAdapter
 * or shows an error dialog. Tapping a row either warns that the lesson has no sections or hands
 * the lesson to the host through Callbacks. The host must be a BaseActivity that implements
 * Callbacks, and arguments must be set, as newInstance does.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Lesson
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.AlertDialogHelper
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.LessonListViewModel
import retrofit2.HttpException

private const val TAG = "LessonListFragment"

class LessonListFragment : Fragment() {

    /**
     * This lives on the fragment instance, not the view, so when the view is recreated no second
     * fetch runs and LiveData re-delivers the last payload to the new observer.
     */
    private var firstQuery = true
    /**
     * Set in onAttach and cleared in onDetach, so a tap that happens while detached is ignored by
     * the safe call in onClick.
     */
    private var callbacks: Callbacks? = null
    private lateinit var lessonListViewModel: LessonListViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Required interface for hosting activities.
     */
    interface Callbacks {
        fun onItemSelected(lesson: Lesson)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Callbacks makes this cast throw ClassCastException.
        callbacks = context as Callbacks?
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and its LiveData outlive view recreation.
        lessonListViewModel = ViewModelProvider(this).get(LessonListViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The layout must contain views with the ids swipeContainer and recycler_view, or the
        // lateinit fields get no usable views.
        val view = inflater.inflate(R.layout.fragment_base_list, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Configure the SwipeRefreshLayout
        // Setup refresh listener which triggers on swipe down
        swipeRefreshLayout.setOnRefreshListener {
            if (!UtilMethods.isConnectedToInternet(requireContext())) {
                UtilMethods.showLongToast(
                    requireContext(),
                    getString(R.string.error_no_connection)
                )
                // No fetch is started on this path, so no payload arrives to clear the spinner,
                // and it is cleared by hand here.
                swipeRefreshLayout.isRefreshing = false
            } else {
                makeAPICall()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as BaseActivity).drawer!!.showBackButton(true)

        // update the UI based on which list is being viewed
        var titleString = ""
        // requireArguments throws if no bundle was set, and getInt gives 0 for a missing key. Any
        // value other than the two list types leaves the title empty.
        when (requireArguments().getInt("intent_list_type")) {
            Constants.TYPE_LIST_MEMBER -> {
                titleString = getString(R.string.actionbar_mem_lessons_text)
            }
            Constants.TYPE_LIST_TOPIC -> {
                // this is a topic screen so the title is the topic name
                val titleText = getString(R.string.actionbar_topic_lessons_text)
                // The topic name passed as intent_title fills the placeholder in the topic title
                // resource.
                titleString =
                    String.format(titleText, requireArguments().getString("intent_title"))
            }
        }

        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(titleString)

        (activity as BaseActivity).supportActionBar?.title = titleString

        // The loading indicator is shown only for this first fetch. Swipe refreshes rely on the
        // spinner instead.
        if (firstQuery) {
            firstQuery = false
            UtilMethods.showLoading(requireContext())
            makeAPICall()
        }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // recreated views do not pile up duplicate observers.
        lessonListViewModel.lessonListLiveData.observe(
            viewLifecycleOwner,
            Observer { payload ->
                swipeRefreshLayout.apply {
                    if (isRefreshing)
                        isRefreshing = false
                }

                when (payload.status) {
                    ApiPayload.Status.LOADING -> {
                        println("Data is loading...")
                    }
                    ApiPayload.Status.ERROR -> {
                        var titleText = ""
                        var bodyText = ""
                        UtilMethods.hideLoading()

                        // HTTP failures log their status code and use the generic error title,
                        // while other exceptions get the unexpected-error title. Both show the
                        // same body text.
                        when (payload.exception) {
                            is HttpException -> {

                                payload.exception.printStackTrace()

                                val code = payload.exception.code()
                                val body = payload.exception.message()
                                UtilMethods.printLogInfo(
                                    TAG,
                                    "Fetched Failed: $code  ${body ?: ""} "
                                )
                                titleText = getString(R.string.error_title)
                            }
                            else -> {
                                // ERROR payloads are expected to carry an exception. A null one
                                // throws here.
                                payload.exception!!.printStackTrace()

                                titleText = getString(R.string.unexpected_error_title)
                            }
                        }
                        bodyText = getString(R.string.content_get_error)
                        requireActivity().displayErrorMessage(titleText, bodyText)
                    }
                    ApiPayload.Status.SUCCESS -> {
                        UtilMethods.hideLoading()

                        // SUCCESS payloads must carry non-null data. An empty list shows a
                        // no-content dialog and leaves any earlier adapter, and its rows, in
                        // place.
                        if (payload.data!!.isNotEmpty()) {
                            // Each successful result replaces the adapter as a whole instead of
                            // updating the existing one.
                            recyclerView.adapter = LessonAdapter(payload.data)
                        } else {
                            val titleText = getString(R.string.no_content_title)
                            val bodyText = getString(R.string.no_lesson_list_text)
                            requireActivity().displayErrorMessage(titleText, bodyText)
                        }
                    }
                }
            })
    }

    private fun makeAPICall() {
        // With no intent_options key the query map stays empty. Otherwise getQueryOptions builds
        // it from the whole arguments bundle.
        var queryOptions: Map<String, String> = mutableMapOf()
        if (arguments != null && requireArguments().containsKey("intent_options")) {
            queryOptions = getQueryOptions(requireArguments())
        }

        lessonListViewModel.fetchLessons(queryOptions)
    }

    /**
     * Inner, so that onClick can reach the fragment's requireContext and callbacks.
     */
    private inner class LessonHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        /**
         * Assigned in bind, which RecyclerView calls before a row is shown, so onClick acts on the
         * lesson this recycled row currently displays.
         */
        private lateinit var lesson: Lesson
        private val titleTextView: TextView = itemView.findViewById(R.id.title)
        private val descrTextView: TextView = itemView.findViewById(R.id.descr)
        private val itemImage: ImageView = itemView.findViewById(R.id.image)

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(lesson: Lesson) {
            this.lesson = lesson
            titleTextView.text = lesson.title
            descrTextView.text = lesson.descr
            // default_image is passed as the drawable to use alongside the lesson's image URL.
            loadImageFromUrl(itemImage, lesson.formatImageUrl, R.drawable.default_image)
        }

        override fun onClick(v: View?) {
            // A lesson without sections has nothing to open, so the user gets an informational
            // dialog whose OK button does nothing beyond closing it.
            if (lesson.sections.isEmpty()) {
                val titleString = requireContext().getString(R.string.no_content_title)
                val informationString =
                    requireContext().getString(R.string.no_lesson_section_list_text)
                val alertDialog = AlertDialogHelper(requireContext(), titleString, informationString)
                alertDialog.positiveButton(android.R.string.ok) {}
                alertDialog.create().show()
            } else {
                callbacks?.onItemSelected(lesson)
            }
        }

    }

    private inner class LessonAdapter(var lessons: List<Lesson>) :
        RecyclerView.Adapter<LessonHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LessonHolder {
            // Uses the fragment's layoutInflater. list_item_three must contain the title, descr
            // and image ids that LessonHolder looks up.
            val view = layoutInflater.inflate(R.layout.list_item_three, parent, false)
            return LessonHolder(view)
        }

        override fun onBindViewHolder(holder: LessonHolder, position: Int) {
            val lesson = lessons[position]
            holder.bind(lesson)
        }

        override fun getItemCount() = lessons.size

    }

    companion object {
        /**
         * The bundle should hold intent_list_type, plus intent_title for topic lists, and may hold
         * intent_options to filter the fetch.
         */
        fun newInstance(bundle: Bundle): LessonListFragment {
            return LessonListFragment().apply {
                arguments = bundle
            }
        }
    }

}
