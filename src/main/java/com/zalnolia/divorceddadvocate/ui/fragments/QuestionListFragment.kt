/*
 * Shows a list of questions in a RecyclerView, fetched through QuestionViewModel, with
 * pull-to-refresh and error dialogs. The arguments bundle sets the screen title and the query
 * options. onViewCreated starts the first fetch only once. An observer on questionLiveData then
 * installs a fresh QuestionAdapter on success or shows an error on failure. Row taps go to the
 * host activity through Callbacks, so the host must implement Callbacks, be a BaseActivity and
 * have a non-null drawer.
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
import com.zalnolia.divorceddadvocate.data.Question
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.QuestionViewModel
import retrofit2.HttpException

class QuestionListFragment : Fragment() {

    /**
     * Set only between onAttach and onDetach, so a tap while detached does nothing.
     */
    private var callbacks: Callbacks? = null
    private lateinit var questionViewModel : QuestionViewModel
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView

    interface Callbacks {
        fun onItemSelected(question: Question)
    }

    companion object {
        /**
         * Callers supply "intent_list_type" as an int, "intent_title" for topic lists and,
         * optionally, "intent_options" for the query.
         */
        fun newInstance(bundle: Bundle) : QuestionListFragment {
            return QuestionListFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host does not implement Callbacks; the
        // nullable type only lets a null context through.
        callbacks = context as Callbacks?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the view model to this fragment keeps its LiveData across view recreation, for
        // example after a return from the back stack.
        questionViewModel = ViewModelProvider(this).get(QuestionViewModel::class.java)
    }

    override fun onCreateView(layoutInflater:LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(R.layout.fragment_base_list, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        return view
    }

    override fun onDetach() {
        super.onDetach()
        callbacks =  null
    }

    override fun onStart() {
        super.onStart()
        // Registered here because swipeRefreshLayout exists once onCreateView has run. Offline,
        // the spinner is stopped at once; otherwise the observer below stops it when the next
        // payload arrives.
        swipeRefreshLayout.setOnRefreshListener {
            if (!UtilMethods.isConnectedToInternet(this.requireContext())){
                UtilMethods.showLongToast(this.requireContext(), getString(R.string.error_no_connection))
                swipeRefreshLayout.isRefreshing = false
            } else {
                makeAPICall()
            }
        }
    }


    /**
     * This is fragment state rather than view state, so a recreated view does not fetch again; the
     * new observer gets the last value the LiveData holds.
     */
    private var firstQuery = true
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val drawer = (activity as BaseActivity).drawer
        // The !! throws if the BaseActivity has no drawer.
        drawer!!.showBackButton(true)

        //the list type decides the screen title
        val listType = requireArguments().getInt("intent_list_type")

        // A list type other than the three below leaves the title and the analytics screen name
        // empty.
        var screenName = ""
        when(listType) {
            Constants.TYPE_LIST_ARCHIVE -> screenName = getString(R.string.actionbar_questions_text)
            Constants.TYPE_LIST_MEMBER -> screenName = getString(R.string.actionbar_mem_questions_text)
            Constants.TYPE_LIST_TOPIC -> screenName = String.format(
                getString(R.string.actionbar_topic_questions_text),
                requireArguments().getString("intent_title")
            )
        }
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(screenName)
        (activity as BaseActivity).supportActionBar?.title  = screenName

        if (firstQuery){
            firstQuery = false
            // The blocking loader appears only for this first fetch and is hidden on SUCCESS or
            // ERROR, not on LOADING.
            UtilMethods.showLoading(this.requireContext())
            makeAPICall()
        }


        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed, so a
        // recreated view does not stack duplicate observers.
        questionViewModel.questionLiveData.observe(viewLifecycleOwner, Observer {payload: ApiPayload<List<Question>> ->
            if (swipeRefreshLayout.isRefreshing){
                swipeRefreshLayout.isRefreshing = false
            }
            when(payload.status){
                ApiPayload.Status.LOADING -> {
                    println("Data is loading...")
                }

                ApiPayload.Status.SUCCESS -> {
                    UtilMethods.hideLoading()
                    // Null data counts as an empty list. The empty list still gets an adapter, so
                    // stale rows are cleared before the no-content message is shown.
                    val questions = payload.data ?: emptyList()
                    if(questions.isNotEmpty()) {
                        recyclerView.adapter = QuestionAdapter(questions)
                    } else {
                        recyclerView.adapter = QuestionAdapter(questions)
                        val errMsg = getString(R.string.no_question_list_text)

                        requireActivity().displayErrorMessage(getString(R.string.no_content_title), errMsg)
                    }
                }
                ApiPayload.Status.ERROR -> {
                    UtilMethods.hideLoading()
                    val exception = payload.exception
                    var errorTitle = ""
                    // The user always sees this generic message. For an HTTP failure only the
                    // title changes, and the code and message just go to the log.
                    var errMsg = getString(R.string.content_get_error)
                    if(exception is HttpException){
                        errorTitle = getString(R.string.error_title)
                        val errorCode = exception.code()
                        exception.printStackTrace()

                        val errBodyMsg = exception.message() ?: ""
                        UtilMethods.printLogInfo("QuestionListFragment", "Fetched Failed: $errorCode  $errBodyMsg ")
                    }  else {
                        errorTitle = getString(R.string.unexpected_error_title)
                        // Any non-HTTP error is expected to carry an exception; a null one throws
                        // here.
                        exception!!.printStackTrace()
                    }

                    requireActivity().displayErrorMessage(errorTitle, errMsg)
                }
            }
        })
    }

    private fun makeAPICall(){
        // Falls back to an empty map when there are no arguments or no "intent_options" key;
        // otherwise getQueryOptions builds the map from the bundle.
        val queryOptions = if(arguments == null || !requireArguments().containsKey("intent_options")) {
                mutableMapOf()
        } else {
            getQueryOptions(requireArguments())
        }

        questionViewModel.fetchQuestions(queryOptions)
    }

    private inner class QuestionHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {
        /**
         * Filled by bind, which runs before the row is shown, so onClick always has a question to
         * pass on.
         */
        private lateinit var question: Question
        private val questionTextView: TextView = itemView.findViewById(R.id.title)
        private val answerTextView: TextView = itemView.findViewById(R.id.descr)
        private val itemImage: ImageView = itemView.findViewById(R.id.image)


        init {
            itemView.setOnClickListener(this)
        }

        fun bind(question: Question) {
            this.question = question
            questionTextView.text = this.question.question
            answerTextView.text = question.answer
            // default_image is the placeholder used when the image cannot be loaded.
            itemImage.loadImageFromUrl(this.question.formatImageUrl, R.drawable.default_image)
        }

        override fun onClick(v: View) {
            callbacks?.onItemSelected(question)
        }

    }



    /**
     * Each result replaces the whole adapter rather than updating this list.
     */
    private inner class QuestionAdapter(var questions: List<Question>) : RecyclerView.Adapter<QuestionHolder>() {

        override fun getItemCount(): Int {
            return questions.size
        }


        override fun onBindViewHolder(holder: QuestionHolder, position: Int) {
            val question = questions[position]
            holder.bind(question)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionHolder {
            // Because this is an inner class, layoutInflater is the fragment's inflater, not one
            // from the parent view.
            val view = layoutInflater.inflate(R.layout.list_item_three, parent, false)

            return QuestionHolder(view)
        }
    }
}
