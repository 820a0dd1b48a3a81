/*
 * Shows a list of articles from ArticleViewModel in a RecyclerView and supports pull-to-refresh.
 * The first time the view is created, it shows a loading indicator and requests articles, using
 * query options built from the fragment arguments. The observer on articleLiveData then hides the
 * loading indicator and does one of three things: reports an error, reports an empty result, or
 * installs a new ArticleAdapter. Tapping a row passes that article to the hosting activity through
 * Callbacks. The arguments must contain "intent_list_type", which is why instances are built
 * through newInstance.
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
import com.zalnolia.divorceddadvocate.data.Article
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.ArticleViewModel
import retrofit2.HttpException

private const val TAG = "ArticleListFragment"

/**
 * Fragment for displaying articles list
 * as recycler view.
 */
class ArticleListFragment : Fragment() {

    /**
     * The hosting activity must implement this, because onAttach casts the context to it, and a
     * host that does not implement it throws ClassCastException.
     */
    interface Callbacks {
        fun onItemSelected(article: Article)
    }

    private var callbacks: Callbacks? = null
    private lateinit var articleViewModel: ArticleViewModel
    private lateinit var recyclerView:RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Limits the initial fetch to once per fragment instance. onViewCreated runs again when the
     * view is rebuilt, and the retained ViewModel's LiveData hands its latest payload to the new
     * observer anyway.
     */
    private var firstQuery = true

    companion object {
        fun newInstance(bundle : Bundle) : ArticleListFragment {
            return ArticleListFragment().apply { arguments = bundle }
        }
    }

    /**
     * The result is not returned here; it arrives later through articleLiveData. Without the
     * "intent_options" key, an empty map is sent, so the fetch runs with no query options.
     */
    private fun makeAPICall() {
        val queryOptions: Map<String, String> = if(arguments != null && requireArguments().containsKey("intent_options"))
            requireArguments().getQueryOptions()
        else mutableMapOf<String, String>()
        articleViewModel.fetchArticles(queryOptions)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbacks = context as Callbacks?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the ViewModel to this fragment keeps the fetched data across configuration
        // changes.
        articleViewModel = ViewModelProvider(this)[ArticleViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_base_list, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared here so that row clicks after detach do nothing instead of reaching a stale
        // activity.
        callbacks = null
    }

    override fun onStart() {
        super.onStart()
        // When offline, no payload will arrive to stop the spinner, so it is stopped here by hand.
        swipeRefreshLayout.setOnRefreshListener {
            if(UtilMethods.isConnectedToInternet(requireContext()))
                makeAPICall()
            else {
                UtilMethods.showLongToast(requireContext(), getString(R.string.error_no_connection))
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).drawer!!.showBackButton(true)
        // getInt returns 0 for a missing key. Any value that matches no case below leaves the
        // title as an empty string.
        val listType = requireArguments().getInt("intent_list_type")
        val title = when(listType){
            Constants.TYPE_LIST_ARCHIVE ->  getString(R.string.actionbar_articles_text)
            Constants.TYPE_LIST_MEMBER -> getString(R.string.actionbar_mem_articles_text)
            Constants.TYPE_LIST_TOPIC -> {
                val str = getString(R.string.actionbar_topic_articles_text)
                // The topic title string is used as a format pattern, and the "intent_title"
                // argument fills its placeholder.
                String.format(str, requireArguments().getString("intent_title"))
            }
            else -> ""
        }
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(title)
        (activity as BaseActivity).supportActionBar?.title = title

        if(firstQuery) {
            firstQuery = false
            UtilMethods.showLoading(requireContext())
            makeAPICall()
        }

        articleViewModel.articleLiveData.observe(viewLifecycleOwner) { payload ->
            if(swipeRefreshLayout.isRefreshing)
                // Any payload, including LOADING, ends a pull-to-refresh spinner.
                swipeRefreshLayout.isRefreshing = false
            if (payload.status == ApiPayload.Status.LOADING){
                // LOADING only logs. The loading overlay stays up until ERROR or SUCCESS hides it.
                println("Data is loading...")
            }
            else if (payload.status == ApiPayload.Status.ERROR){
                UtilMethods.hideLoading()
                val ex = payload.exception
                // HTTP failures log the status code and get the error title. Every other exception
                // gets the unexpected-error title, with the same content text.
                if(ex is HttpException) {
                    ex.printStackTrace()
                    val statusCode = ex.code()
                    UtilMethods.printLogInfo("ArticleListFragment", "Fetched Failed: $statusCode  ${ex.message() ?: ""} ")
                    requireActivity().displayErrorMessage(
                        getString(
                            R.string.error_title
                        ), getString(R.string.content_get_error))

                }
                else {
                    // This branch relies on an ERROR payload always carrying an exception.
                    ex!!.printStackTrace()
                    requireActivity().displayErrorMessage(
                        getString(
                            R.string.unexpected_error_title
                        ), getString(R.string.content_get_error))
                }

            }
            else if (payload.status == ApiPayload.Status.SUCCESS){
                UtilMethods.hideLoading()
                // Null data is treated as an empty list. An empty result shows the no-content
                // message and leaves any previously installed adapter in place.
                val articles = payload.data ?: listOf()
                if (articles.isNotEmpty()) {
                    // Each successful payload replaces the adapter instead of updating the old
                    // one, so a refresh redraws the whole list.
                    recyclerView.adapter = ArticleAdapter(articles)
                }
                else {
                    requireActivity().displayErrorMessage(
                        getString(
                            R.string.no_content_title
                        ), getString(R.string.no_article_list_text))
                }

            }
        }
    }

    /**
     * This is an inner class so that onClick can reach the fragment's callbacks field.
     */
    private inner class ArticleHolder(view: View): RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * This is set in bind, so a click can only be handled on a holder that has already been
         * bound.
         */
        private lateinit var article: Article
        private val titleTextView: TextView = itemView.findViewById(R.id.title)
        private val descrTextView: TextView = itemView.findViewById(R.id.descr)
        private val itemImage: ImageView = itemView.findViewById(R.id.image)

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(article: Article){
            this.article = article
            titleTextView.text = article.title
            descrTextView.text = article.content
            // The default drawable is passed alongside the article's formatted image URL.
            itemImage.loadImageFromUrl(article.formatImageUrl, R.drawable.default_image)
        }

        override fun onClick(v: View?) {
            callbacks?.onItemSelected(article)
        }

    }

    /**
     * This adapter holds the list it was built with. New data arrives as a new adapter instance,
     * not as a change to this one.
     */
    private inner class ArticleAdapter(var articles: List<Article>): RecyclerView.Adapter<ArticleHolder>() {
        override fun getItemCount(): Int = articles.size

        override fun onBindViewHolder(holder: ArticleHolder, position: Int) {
            holder.bind(articles[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleHolder {
            // Uses the fragment's layoutInflater, and attachToRoot is false because the
            // RecyclerView attaches item views itself.
            return ArticleHolder(layoutInflater.inflate(R.layout.list_item_three, parent, false))
        }

    }

}
