/*
 * Shows one question with its author, answer, optional audio clip, image and a tappable action
 * bar, and lets the user email the question's address from the options menu. Inside
 * QuestionsActivity or QuestionActivity, the question comes from the activity-scoped
 * ContentViewModel and swipe refresh is off. Elsewhere, swipe refresh calls makeAPICall, and the
 * observer set in onViewCreated shows the first result, an error dialog or an empty state.
 * onResume calls makeAPICall on both paths, but only the second path observes the result. One
 * ExoPlayer lives with the view: it is built in onCreateView, stopped in onPause and onStop, and
 * released in onDestroyView.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Question
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.ui.activities.QuestionActivity
import com.zalnolia.divorceddadvocate.ui.activities.QuestionsActivity
import com.zalnolia.divorceddadvocate.ui.activities.SendEmailActivity
import com.zalnolia.divorceddadvocate.utilities.AlertDialogHelper
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel
import com.zalnolia.divorceddadvocate.viewmodels.QuestionViewModel
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView
import retrofit2.HttpException

private const val TAG = "QuestionFragment"

class QuestionFragment : Fragment() {

    // View Fields
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var questionTextView: TextView
    private lateinit var authorTextView: TextView
    private lateinit var answerTextView: TextView
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView
    private lateinit var questionImage: ImageView
    private lateinit var playerView: PlayerView
    /**
     * Null before onCreateView and after releasePlayer, so every use goes through a null check or
     * a safe call.
     */
    private var mPlayer: ExoPlayer? = null

    // Data Fields
    private lateinit var question: Question
    /**
     * Scoped to this fragment, not its view, so its LiveData survives a view being destroyed and
     * rebuilt; assigned in onCreate before any view callback runs.
     */
    private var questionViewModel: QuestionViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the framework never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        this.setHasOptionsMenu(true)
        questionViewModel =
            ViewModelProvider(this).get(QuestionViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.opt_question, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_question, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        questionTextView = view.findViewById(R.id.title)
        authorTextView = view.findViewById(R.id.author)
        answerTextView = view.findViewById(R.id.answer)
        questionImage = view.findViewById(R.id.image_view)
        playerView = view.findViewById(R.id.audio_view)
        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)
        // Has to run after playerView is looked up, because initializePlayer attaches the new
        // player to that view.
        initializePlayer()
        return view
    }

    /**
     * The player is created with the view and released here with it, so a recreated view builds a
     * new one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releasePlayer()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_question -> {
                // Before a question has loaded there is no expert to write to, so the tap does
                // nothing.
                if (!::question.isInitialized) return true
                val intent: Intent = SendEmailActivity.newIntent(requireActivity())
                intent.putExtra("intent_title", getString(R.string.send_email_question_title))
                intent.putExtra("intent_message_prompt", getString(R.string.send_email_question_message_prompt))
                intent.putExtra("intent_email", question.toEmail)
                intent.putExtra("intent_subject", getString(R.string.question_email_subject))
                intent.putExtra("intent_body", getString(R.string.question_email_body))
                startActivity(intent)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        stopPlayer()
    }

    override fun onResume() {
        super.onResume()
        if (mPlayer != null) mPlayer!!.play()
        // The blocking loader is shown only before the first question arrives. Later resumes
        // refetch without it. The question activities hand the question over instead of fetching
        // it, so nothing there would hide the loader.
        if (!::question.isInitialized && requireActivity() !is QuestionsActivity && requireActivity() !is QuestionActivity){
            UtilMethods.showLoading(requireContext())
        }
        // Fetches on every resume, so coming back to the screen reloads the question even when one
        // is already shown.
        makeAPICall()
    }

    override fun onStart() {
        super.onStart()
        // If the device is offline, the spinner is stopped here and nothing is fetched. Otherwise
        // the spinner stays on until the questionLiveData observer gets its next emission.
        swipeRefreshLayout.setOnRefreshListener {
            if(!UtilMethods.isConnectedToInternet(requireContext())){
                UtilMethods.showLongToast(requireContext(), getString(R.string.error_no_connection))
                swipeRefreshLayout.isRefreshing = false
            } else {
                makeAPICall()
            }
        }
        actionBarView.setOnClickListener{
            // Taps do nothing until a question has loaded with both an action URL and action text.
            if(::question.isInitialized && !TextUtils.isEmpty(question.formatActionBarUrl) && !TextUtils.isEmpty(question.actionBarText)){
                val browserIntent = BrowserActivity.newIntent(requireContext(), Uri.parse(question.formatActionBarUrl))
                startActivity(browserIntent)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        stopPlayer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In the question activities the question is pushed in by the host, so this fragment
        // neither observes its own fetch nor allows refresh.
        if (requireActivity() is QuestionsActivity || requireActivity() is QuestionActivity) {
            val drawer = (activity as BaseActivity).drawer!!
            drawer.showBackButton(true)
            (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_question_selected_text))
            (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_question_selected_text)
            swipeRefreshLayout.isEnabled = false
            val contentViewModel = ViewModelProvider(requireActivity()).get(ContentViewModel::class.java)
            // The content is cast to Question, so any other kind of content posted to mContent
            // would throw here.
            contentViewModel.mContent.observe(viewLifecycleOwner,  { content ->
                question = content as Question
                updateUI()
            })
        } else {
            // Without a view model no observer is registered, and fetch results never reach the
            // views.
            val questionLiveData = questionViewModel?.questionLiveData ?: return
            questionLiveData.observe(viewLifecycleOwner,  { response ->
                if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false
                if (response.status === ApiPayload.Status.LOADING) {
                    println("Data is loading...")
                } else if (response.status === ApiPayload.Status.ERROR) {
                    UtilMethods.hideLoading()
                    var title = ""
                    var message = ""
                    // Both branches show the same message and differ only in the title; only HTTP
                    // failures log their status code and message.
                    if (response.exception is HttpException) {
                        val exception = response.exception
                        exception.printStackTrace()
                        UtilMethods.printLogInfo(
                            TAG,
                            "Fetched Failed: " + exception.code() + "  " + (exception.message() ?: "") + " "
                        )
                        title = getString(R.string.error_title)
                        message = getString(R.string.content_get_error)
                    } else {
                        response.exception!!.printStackTrace()
                        title = getString(R.string.unexpected_error_title)
                        message = getString(R.string.content_get_error)
                    }
                    displayMessage(title, message)
                } else if (response.status === ApiPayload.Status.SUCCESS) {
                    UtilMethods.hideLoading()
                    // Only the first question in the list is shown. An empty list clears the views
                    // and opens the no-content dialog.
                    if (response.data!!.isNotEmpty()) {
                        question = response.data[0]
                        updateUI()
                    } else {
                        resetUI()
                        val title = getString(R.string.no_content_title)
                        val message = getString(R.string.no_question_text)
                        displayMessage(title, message)
                    }
                }
            })
        }
    }

    companion object {
        /**
         * The bundle becomes the fragment's arguments; makeAPICall later turns its
         * "intent_options" entry into the fetch options.
         */
        fun newInstance(bundle: Bundle): QuestionFragment {
            val fragment = QuestionFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // ------------- view methods
    private fun updateUI() {
        // Sets texts
        questionTextView.text = question.question
        // Trimming treats a blank author such as "  " like a missing one and hides the label.
        if(question.author.trim().isEmpty()){
            authorTextView.visibility = View.GONE
        } else {
            authorTextView.visibility = View.VISIBLE
            authorTextView.text = String.format(getString(R.string.question_author_label), question.author)
        }
        answerTextView.text = question.answer
        // Set even when empty; the click handler in onStart checks both the text and the URL
        // before it opens anything.
        actionBarTextView.text = question.actionBarText

        // Sets up audio if url is not empty
        if (TextUtils.isEmpty(question.formatAudioUrl)) {
            playerView.visibility = View.GONE
        } else {
            // set exoplayer path
            playerView.visibility = View.VISIBLE
            // Artwork is turned off, so the player area shows controls rather than the media's
            // embedded image.
            playerView.setUseArtwork(false)
            // After release in onDestroyView, mPlayer is null and no media is loaded.
            if (mPlayer != null) {
                // Net effect of the next four calls: the item is loaded and prepared, but
                // playWhenReady ends as false, so the clip waits paused until the user presses
                // play.
                val mediaItem: MediaItem = MediaItem.fromUri(Uri.parse(question.formatAudioUrl))
                mPlayer!!.setMediaItem(mediaItem)
                mPlayer!!.play()
                mPlayer!!.prepare()
                mPlayer!!.playWhenReady = false
            }
        }

        // Sets image
        loadImageFromUrl(questionImage, question.formatImageUrl, R.drawable.default_image)
    }

    /**
     * Leaves the question field unchanged, so the menu and action bar still act on the last loaded
     * question after an empty result.
     */
    private fun resetUI(){
        // Sets texts
        questionTextView.text = ""
        authorTextView.visibility = View.GONE
        authorTextView.text = ""
        answerTextView.text = ""
        actionBarTextView.text = ""
        playerView.visibility = View.GONE
        loadImageFromUrl(questionImage, "", R.drawable.default_image)
    }

    private fun displayMessage(title: String, message: String) {
        val builder = AlertDialogHelper(requireContext(),
            title, message)
        // In MainActivity, OK also switches to the home tab; in other hosts it only closes the
        // dialog.
        builder.positiveButton("Ok") {
            if(requireContext() is MainActivity){
                (context as MainActivity).setHomeTab()
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    // -------------- audio player---------------------------
    private fun initializePlayer() {
        // Built from the current context and tied to this view's lifetime; onDestroyView releases
        // it.
        mPlayer = ExoPlayer.Builder(requireContext()).build()
        playerView.player = mPlayer
        playerView.setControllerHideOnTouch(false)
    }

    private fun stopPlayer() {
        // Safe call, so this does nothing once the player has been released.
        mPlayer?.stop()
    }

    private fun releasePlayer() {
        // Setting the field to null after release makes updateUI and onResume skip the player
        // until a new view builds one.
        if (mPlayer != null) {
            mPlayer!!.release()
            mPlayer = null
        }
    }

    private fun makeAPICall() {
        if (questionViewModel == null) return
        // Stays an empty map when there are no arguments or no "intent_options" key, and the fetch
        // goes out with no options.
        var optionsMap: Map<String, String> = mutableMapOf()
        if (arguments != null) {
            if(requireArguments().containsKey("intent_options")){
                optionsMap = requireArguments().getQueryOptions()
            }
        }
        // send get request for questions
        questionViewModel!!.fetchQuestions(optionsMap)
    }
}
