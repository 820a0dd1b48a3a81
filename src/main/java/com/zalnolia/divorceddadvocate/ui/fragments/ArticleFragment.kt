/*
 * Shows one article (title, author, body, image, optional audio and a tappable link bar) inside
 * whichever activity hosts it. Two sources fill the same article field and then call updateUI.
 * Under the article activities, the article comes from an activity-scoped ContentViewModel and
 * pull-to-refresh is disabled. Elsewhere, the fragment's own ArticleViewModel fetches articles,
 * using query options from the arguments, and reports loading, error or success through LiveData.
 * An ExoPlayer is built with the view, stopped on pause and stop, readied again on resume and
 * released with the view, so it exists only while the view does.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Article
import com.zalnolia.divorceddadvocate.ui.activities.ArticleActivity
import com.zalnolia.divorceddadvocate.ui.activities.ArticlesActivity
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.utilities.AlertDialogHelper
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.ArticleViewModel
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView
import retrofit2.HttpException

private const val TAG = "ArticleFragment"

class ArticleFragment : Fragment() {

    /**
     * Lateinit and set only by one of the two observers, so code that can run before the first
     * result checks isInitialized first.
     */
    private lateinit var article: Article
    private var articleViewModel: ArticleViewModel? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var titleTextView: TextView
    private lateinit var authorTextView: TextView
    private lateinit var contentTextView: TextView
    private lateinit var articleImage: ImageView
    private lateinit var playerView: PlayerView
    /**
     * Null before onCreateView and again after onDestroyView releases it, which is why every use
     * goes through a null check.
     */
    private var mPlayer: ExoPlayer? = null
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the fragment rather than the activity, so this fetch state is separate from
        // the ContentViewModel used under the article activities.
        articleViewModel = ViewModelProvider(this)[ArticleViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_article, container, false)
        swipeRefreshLayout = rootView.findViewById(R.id.swipeContainer)
        titleTextView = rootView.findViewById(R.id.title)
        authorTextView = rootView.findViewById(R.id.author)
        contentTextView = rootView.findViewById(R.id.content)
        articleImage = rootView.findViewById(R.id.image_view)
        playerView = rootView.findViewById(R.id.audio_view)
        actionBarView = rootView.findViewById(R.id.callActionBar)
        actionBarTextView = rootView.findViewById(R.id.callActionBarText)
        // Must run after playerView is looked up, because initializePlayer attaches the new player
        // to that view.
        initializePlayer()
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Offline refreshes show a toast and stop the spinner at once, since no fetch will come
        // back to clear it.
        swipeRefreshLayout.setOnRefreshListener {
            val context = requireContext()
            if (UtilMethods.isConnectedToInternet(context).not()) {
                val message = getString(R.string.error_no_connection)
                UtilMethods.showLongToast(context, message)
                swipeRefreshLayout.isRefreshing = false
            } else {
                makeAPICall()
            }
        }
        actionBarView.setOnClickListener {
            // The link opens only when an article has loaded and both the URL and the bar text are
            // non-empty, so an unlabeled bar does nothing.
            if (::article.isInitialized && TextUtils.isEmpty(article.formatActionBarUrl).not()) {
                if (TextUtils.isEmpty(article.actionBarText).not()) {
                    val context = requireContext()
                    val siteUri = Uri.parse(article.formatActionBarUrl)
                    val intent = BrowserActivity.newIntent(context, siteUri)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Readies the player again after the stopPlayer call made on pause.
        mPlayer?.prepare()
        // The blocking loader shows only before the first article arrives; later resumes refetch
        // without it. The article activities hand the article over instead of fetching it, so
        // nothing there would hide the loader.
        if (!::article.isInitialized && requireActivity() !is ArticlesActivity && requireActivity() !is ArticleActivity) {
            UtilMethods.showLoading(requireContext())
        }
        makeAPICall()
    }

    override fun onStop() {
        super.onStop()
        stopPlayer()
    }

    override fun onPause() {
        super.onPause()
        stopPlayer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releasePlayer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Under the article activities the article is handed over through the activity's shared
        // ContentViewModel, so refreshing is turned off and the toolbar shows a back button and
        // the selected-article title.
        if (requireActivity() is ArticlesActivity || requireActivity() is ArticleActivity) {
            val activity = requireActivity() as BaseActivity
            activity.setCurrentScreenEventForAnalytics(getString(R.string.actionbar_article_selected_text))
            // The non-null assertion throws if the host activity has no drawer.
            val drawer = activity.getDrawer()!!
            drawer.showBackButton(true)
            if (activity.supportActionBar != null) {
                activity.supportActionBar?.setTitle(getString(R.string.actionbar_article_selected_text))
            }
            swipeRefreshLayout.isEnabled = false
            val viewModel = ViewModelProvider(requireActivity())[ContentViewModel::class.java]
            viewModel.getMContent().observe(viewLifecycleOwner) {
                // The cast throws if the shared content is not an Article.
                article = it as Article
                updateUI()
            }
        } else {
            articleViewModel?.articleLiveData?.observe(viewLifecycleOwner) {
                // Any update, even LOADING, ends the pull-to-refresh spinner.
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }
                if (it.status == ApiPayload.Status.LOADING) {
                    println("Data is loading...")
                } else if (it.status == ApiPayload.Status.ERROR) {
                    UtilMethods.hideLoading()
                    var errorTitle: String
                    var errorMessage: String
                    // HTTP failures log the status code and message under a generic error title;
                    // any other failure gets the unexpected-error title. Both cases show the same
                    // message.
                    if (it.exception is HttpException) {
                        val cause = it.exception
                        cause.printStackTrace()
                        val code = cause.code()
                        val errorBody = cause.message()
                        UtilMethods.printLogInfo("ArticleFragment", "Fetched Failed: $code  ${errorBody ?: ""} ")
                        errorTitle = getString(R.string.error_title)
                        errorMessage = getString(R.string.content_get_error)
                    } else {
                        // Assumes every ERROR payload carries an exception.
                        it.exception!!.printStackTrace()
                        errorTitle = getString(R.string.unexpected_error_title)
                        errorMessage = getString(R.string.content_get_error)
                    }
                    displayMessage(errorTitle, errorMessage)
                } else if (it.status == ApiPayload.Status.SUCCESS) {
                    UtilMethods.hideLoading()
                    val data = it.data
                    // Only the first article is shown. For example, a result of three articles
                    // displays index 0, while an empty list blanks the screen and explains that
                    // nothing was found.
                    if (data!!.isNotEmpty()) {
                        article = (it.data!![0])
                        updateUI()
                    } else {
                        resetUI()
                        val title = getString(R.string.no_content_title)
                        val message = getString(R.string.no_article_text)
                        displayMessage(title, message)
                    }
                }
            }
        }
    }

    private fun displayMessage(title: String, message: String) {
        val alertDialogueHelper = AlertDialogHelper(requireContext(), title, message)
        // Dismissing the dialog sends the user to the home tab, but only when hosted by
        // MainActivity.
        alertDialogueHelper.positiveButton("Ok") {
            if (requireActivity() is MainActivity) {
                val mainActivity = activity as MainActivity
                mainActivity.setHomeTab()
            }
        }
        alertDialogueHelper.create().show()
    }

    private fun updateUI() {
        // An empty or null audio URL hides the player; otherwise the player loads that URL.
        if (TextUtils.isEmpty(article.formatAudioUrl)) {
            playerView.visibility = View.GONE
        } else {
            playerView.visibility = View.VISIBLE
            playerView.useArtwork = false
            val mediaItem: MediaItem? = MediaItem.fromUri(Uri.parse(article.formatAudioUrl))
            // When the player has already been released, the audio setup is skipped but the text
            // and image are still filled in.
            mPlayer?.let { player ->
                player.setMediaItem(mediaItem!!)
                player.prepare()
                player.play()
                player.playWhenReady = false
            }
        }
        titleTextView.text = article.title
        authorTextView.text = article.author
        contentTextView.text = article.content
        actionBarTextView.text = article.actionBarText
        // The default image is passed as the fallback for the image load.
        loadImageFromUrl(articleImage, article.formatImageUrl, R.drawable.default_image)
    }

    /**
     * Clears every text field and hides the player, so an empty result does not leave the previous
     * article on screen.
     */
    private fun resetUI() {
        playerView.visibility = View.GONE
        titleTextView.text = ""
        authorTextView.text = ""
        contentTextView.text = ""
        actionBarTextView.text = ""
        loadImageFromUrl(articleImage, "", R.drawable.default_image)
    }

    private fun initializePlayer() {
        mPlayer = ExoPlayer.Builder(requireContext()).build()
        // Attach player to the view.
        playerView.player = mPlayer
        // Keeps the playback controls visible when the view is tapped.
        playerView.setControllerHideOnTouch(false)
    }

    private fun stopPlayer() {
        if (mPlayer != null) {
            // Stop playback.
            mPlayer!!.stop()
        }
    }

    private fun releasePlayer() {
        if (mPlayer != null) {
            // Nulling after release makes later stopPlayer and releasePlayer calls skip the dead
            // player.
            mPlayer!!.release()
            mPlayer = null
        }
    }

    private fun makeAPICall() {
        // With an "intent_options" key in the arguments, the query map comes from getQueryOptions;
        // without arguments or that key, an empty map is sent.
        if (arguments != null && requireArguments().containsKey("intent_options")) {
            val queryOptions: MutableMap<String, String> = getQueryOptions(requireArguments())
            articleViewModel?.fetchArticles(queryOptions)
        }
        else {
            articleViewModel?.fetchArticles(mutableMapOf())
        }
    }

    companion object {
        /**
         * The bundle becomes the fragment's arguments, which makeAPICall reads on every fetch.
         */
        fun newInstance(arguments: Bundle): ArticleFragment {
            val fragment = ArticleFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
