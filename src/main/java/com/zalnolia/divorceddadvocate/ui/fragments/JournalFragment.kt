/*
 * Shows one journal (title, description, image, optional audio and up to five questions with
 * answer fields) and saves the typed answers to the default Realm. Inside JournalsActivity the
 * journal comes from the activity-scoped ContentViewModel and pull-to-refresh is disabled.
 * Elsewhere the JournalViewModel result is observed, and the first journal of a successful
 * response is shown. updateUI copies the `journal` field into the views and sets shownJournalId,
 * which save and the action bar check before they read `journal`. The ExoPlayer is built in
 * onCreateView, stopped on pause and stop, re-prepared on resume and released in onDestroyView.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Journal
import com.zalnolia.divorceddadvocate.data.JournalRecord
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.JournalsActivity
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.utilities.AlertDialogHelper
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.hideKeyboard
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel
import com.zalnolia.divorceddadvocate.viewmodels.JournalViewModel
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView
import io.realm.Realm
import retrofit2.HttpException

/**
 * Log tag passed to printLogInfo when a fetch fails with an HTTP error.
 */
private const val TAG = "JournalFragment"

class JournalFragment : Fragment() {

    /**
     * Set only by the two observers in onViewCreated. Reading it before the first assignment
     * throws, so onResume tests isInitialized and the other readers check shownJournalId first.
     */
    private lateinit var journal: Journal
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var titleTextView: TextView
    private lateinit var descrTextView: TextView
    private lateinit var question1TextView: TextView
    private lateinit var question2TextView: TextView
    private lateinit var question3TextView: TextView
    private lateinit var question4TextView: TextView
    private lateinit var question5TextView: TextView
    private lateinit var answer1EditText: EditText
    private lateinit var answer2EditText: EditText
    private lateinit var answer3EditText: EditText
    private lateinit var answer4EditText: EditText
    private lateinit var answer5EditText: EditText
    /**
     * Row containers, one per question; a row is hidden when its question text is empty.
     */
    private lateinit var question1LL: View
    private lateinit var question2LL: View
    private lateinit var question3LL: View
    private lateinit var question4LL: View
    private lateinit var question5LL: View
    private lateinit var journalImage: ImageView
    private lateinit var playerView: PlayerView
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView
    /**
     * Null before onCreateView and after releasePlayer; the safe calls make play, stop and prepare
     * do nothing then.
     */
    private var mPlayer: ExoPlayer? = null
    /**
     * Id of the journal whose answers the fields hold; null while none is shown, before the first
     * journal arrives and after a fetch returns none.
     */
    private var shownJournalId: String? = null

    /**
     * Scoped to this fragment through ViewModelProvider(this), so its LiveData keeps the last
     * response for as long as the fragment lives.
     */
    private var journalViewModel: JournalViewModel? = null

    /**
     * An EditText's requestFocus can be refused when an ancestor blocks descendant focus, so the
     * scroll container's policy is switched before asking. If the view is already gone, the safe
     * call skips the container and only requestFocus runs.
     */
    private fun allowEditTextFocus(text: EditText){
        view?.findViewById<ViewGroup>(R.id.scrollview_parent)
            ?.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        text.requestFocus()
    }

    /**
     * The dialog's Ok button sends the user to the home tab when the host is MainActivity; in any
     * other activity the button adds no action of its own.
     */
    private fun displayMessage(title: String?, message: String?){
        AlertDialogHelper(
            requireContext(),
            title,
            message
        ).apply {
            positiveButton("Ok") {
                if (requireActivity() is MainActivity){
                    (activity as MainActivity).setHomeTab()
                }
            } }.create().show()
    }

    private fun initializePlayer() {

        // The player is built with the view so it exists before updateUI attaches media to it. It
        // is freed in onDestroyView.
        mPlayer = ExoPlayer.Builder(requireContext()).build()
        playerView.player = mPlayer
        // The playback controls stay on screen when the player view is tapped.
        playerView.controllerHideOnTouch = false
    }

    /**
     * When the arguments hold the key "intent_options", the whole arguments bundle is passed to
     * getQueryOptions, not only that entry. With no arguments, or without the key, the fetch is
     * made with an empty option map.
     */
    private fun makeAPICall(){

        if (arguments != null && requireArguments().containsKey("intent_options")){
            val options = requireArguments()
            journalViewModel?.fetchJournals(getQueryOptions(options))
        }else{
            journalViewModel?.fetchJournals(mutableMapOf())
        }
    }

    /**
     * Nulling the field after release makes later stopPlayer and onResume calls no-ops, and stops
     * the player from being released twice.
     */
    private fun releasePlayer() {
        if (mPlayer != null) {
            mPlayer!!.release()
            mPlayer = null
        }
    }

    /**
     * Used when a successful fetch returns no journals. Clearing shownJournalId disables save and
     * the action-bar link even though `journal` still holds the previous object. The image is
     * requested with an empty URL and R.drawable.default_image as its fallback.
     */
    private fun resetUI(){
        shownJournalId = null
        playerView.visibility = View.GONE
        titleTextView.text = ""
        descrTextView.text = ""
        actionBarTextView.text = ""
        loadImageFromUrl(journalImage, "", R.drawable.default_image)
        question1TextView.text = ""
        question2TextView.text = ""
        question3TextView.text = ""
        question4TextView.text = ""
        question5TextView.text = ""
        answer1EditText.setText("")
        answer2EditText.setText("")
        answer3EditText.setText("")
        answer4EditText.setText("")
        answer5EditText.setText("")

        question1LL.visibility = View.GONE
        question2LL.visibility = View.GONE
        question3LL.visibility = View.GONE
        question4LL.visibility = View.GONE
        question5LL.visibility = View.GONE
    }

    /**
     * ExoPlayer's stop leaves the player idle. onResume calls prepare again, so a loaded item can
     * play after the fragment comes back.
     */
    private fun stopPlayer() {
        if (mPlayer != null) {
            mPlayer?.stop()
        }
    }

    private fun updateUI(){

        // Saved answers are looked up by journal id. When no record exists, the answer fields are
        // left as they are for the journal already shown (a refetch on resume keeps what was
        // typed) and cleared for another one.
        val realm = Realm.getDefaultInstance()
        // Returns the stored record for this journal id, or null if the answers were never saved.
        val record: JournalRecord? = realm.where(JournalRecord::class.java)
            .equalTo("id", journal.id).findFirst()

        if (record != null) {
            answer1EditText.setText(record.answer1)
            answer2EditText.setText(record.answer2)
            answer3EditText.setText(record.answer3)
            answer4EditText.setText(record.answer4)
            answer5EditText.setText(record.answer5)
        } else if (journal.id != shownJournalId) {
            answer1EditText.setText("")
            answer2EditText.setText("")
            answer3EditText.setText("")
            answer4EditText.setText("")
            answer5EditText.setText("")
        }
        // The record's answer strings are read into the fields above before the instance is
        // closed, because managed Realm objects cannot be read after close.
        realm.close()
        // Set after the answer check, so the comparison above still sees the id of the journal
        // shown before this update.
        shownJournalId = journal.id

        // With no audio URL the player view is hidden, and any media item set by an earlier
        // journal stays loaded in the player.
        if (TextUtils.isEmpty(journal.formatAudioUrl)){
            playerView.visibility = View.GONE
        }else{
            playerView.visibility = View.VISIBLE
            playerView.useArtwork = false
            val audioUri = Uri.parse(journal.formatAudioUrl)
            val mediaItem = MediaItem.fromUri(audioUri)
            // Replaces whatever item the player held, so only the current journal's audio is
            // loaded.
            mPlayer?.setMediaItem(mediaItem)
            mPlayer?.prepare()
            // Load the audio but leave it paused until the user starts it
            mPlayer?.play()
            mPlayer?.playWhenReady = false
        }

        titleTextView.text = journal.title
        descrTextView.text = journal.descr
        actionBarTextView.text = journal.actionBarText

        loadImageFromUrl(journalImage, journal.formatImageUrl, R.drawable.default_image)

        // The same pattern repeats for all five questions. For example, if questions 1–3 have text
        // and 4–5 are empty, rows 1–3 become visible and rows 4–5 are hidden. Fields 4–5 keep any
        // text they held, and that text is still saved. Each update sets a new click listener,
        // which replaces the previous one.
        if (TextUtils.isEmpty(journal.question1)){
            question1LL.visibility = View.GONE
        }else{
            question1LL.visibility = View.VISIBLE
            question1TextView.text = UtilMethods.customizeJournalQuestion(requireContext(), getString(R.string.journal_question_label), journal.question1)
            answer1EditText.setOnClickListener {
                allowEditTextFocus(answer1EditText)
            }
        }

        if (TextUtils.isEmpty(journal.question2)){
            question2LL.visibility = View.GONE
        }else{
            question2LL.visibility = View.VISIBLE
            question2TextView.text = UtilMethods.customizeJournalQuestion(requireContext(), getString(R.string.journal_question_label), journal.question2)
            answer2EditText.setOnClickListener {
                allowEditTextFocus(answer2EditText)
            }
        }

        if (TextUtils.isEmpty(journal.question3)){
            question3LL.visibility = View.GONE
        }else{
            question3LL.visibility = View.VISIBLE
            question3TextView.text = UtilMethods.customizeJournalQuestion(requireContext(), getString(R.string.journal_question_label), journal.question3)
            answer3EditText.setOnClickListener {
                allowEditTextFocus(answer3EditText)
            }
        }

        if (TextUtils.isEmpty(journal.question4)){
            question4LL.visibility = View.GONE
        }else{
            question4LL.visibility = View.VISIBLE
            question4TextView.text = UtilMethods.customizeJournalQuestion(requireContext(), getString(R.string.journal_question_label), journal.question4)
            answer4EditText.setOnClickListener {
                allowEditTextFocus(answer4EditText)
            }
        }

        if (TextUtils.isEmpty(journal.question5)){
            question5LL.visibility = View.GONE
        }else{
            question5LL.visibility = View.VISIBLE
            question5TextView.text = UtilMethods.customizeJournalQuestion(requireContext(), getString(R.string.journal_question_label), journal.question5)
            answer5EditText.setOnClickListener {
                allowEditTextFocus(answer5EditText)
            }
        }



    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called, which adds the save item handled in
        // onOptionsItemSelected.
        setHasOptionsMenu(true)
        journalViewModel = ViewModelProvider(this).get(JournalViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.opt_journal, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every lateinit view field is assigned here before any lifecycle step after onCreateView
        // reads it.
        val view = inflater.inflate(R.layout.fragment_journal, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        titleTextView = view.findViewById(R.id.title)
        descrTextView = view.findViewById(R.id.descr)
        question1TextView = view.findViewById(R.id.question1)
        question2TextView = view.findViewById(R.id.question2)
        question3TextView = view.findViewById(R.id.question3)
        question4TextView = view.findViewById(R.id.question4)
        question5TextView = view.findViewById(R.id.question5)
        answer1EditText = view.findViewById(R.id.answer1)
        answer2EditText = view.findViewById(R.id.answer2)
        answer3EditText = view.findViewById(R.id.answer3)
        answer4EditText = view.findViewById(R.id.answer4)
        answer5EditText = view.findViewById(R.id.answer5)
        question1LL = view.findViewById(R.id.question1LL)
        question2LL= view.findViewById(R.id.question2LL)
        question3LL = view.findViewById(R.id.question3LL)
        question4LL = view.findViewById(R.id.question4LL)
        question5LL = view.findViewById(R.id.question5LL)
        journalImage = view.findViewById(R.id.image_view)
        playerView = view.findViewById(R.id.audio_view)
        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)
        // Called after playerView is assigned, because initializePlayer attaches the new player to
        // it.
        initializePlayer()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the player built in onCreateView. A recreated view builds a new one.
        releasePlayer()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every answer field is saved, including fields for questions that are hidden because
        // their text is empty. Nothing is saved while no journal is shown.
        return if (item.itemId == R.id.menu_item_journal) {
            // Returning true marks the tap as handled even though nothing is written.
            if (shownJournalId == null) return true
            val realm = Realm.getDefaultInstance()
            // Built from the journal's fields plus the current text of all five answer fields.
            val journalRecord = JournalRecord()
            journalRecord.id = journal.id
            journalRecord.title = journal.title
            journalRecord.descr = journal.descr
            journalRecord.imageUrl = journal.formatImageUrl
            journalRecord.question1 = journal.question1
            journalRecord.question2 = journal.question2
            journalRecord.question3 = journal.question3
            journalRecord.question4 = journal.question4
            journalRecord.question5 = journal.question5
            journalRecord.answer1 = answer1EditText.text.toString()
            journalRecord.answer2 = answer2EditText.text.toString()
            journalRecord.answer3 = answer3EditText.text.toString()
            journalRecord.answer4 = answer4EditText.text.toString()
            journalRecord.answer5 = answer5EditText.text.toString()
            journalRecord.actionBarText = journal.actionBarText
            journalRecord.actionBarUrl = journal.formatActionBarUrl

            realm.beginTransaction()
            // copyToRealmOrUpdate needs a primary key and overwrites any stored record with the
            // same key. Saving the same journal twice therefore replaces its answers rather than
            // adding a second copy.
            realm.copyToRealmOrUpdate(journalRecord)
            realm.commitTransaction()
            // Closed right after the commit; the unmanaged journalRecord is not used afterwards.
            realm.close()
            UtilMethods.showLongToast(requireContext(), getString(R.string.journal_saved))
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Closes the soft keyboard before the fragment leaves the foreground.
        hideKeyboard(requireActivity())
        stopPlayer()
    }

    override fun onResume() {
        super.onResume()
        // Re-prepares after stopPlayer left the player idle. The media item and the paused state
        // set in updateUI are kept.
        mPlayer?.prepare()

        // The loading indicator is shown only before any journal has been received. Later
        // refetches update the screen without it.
        if (!this::journal.isInitialized){
            UtilMethods.showLoading(requireContext())
        }
        // Runs on every resume, in both hosts. Only outside JournalsActivity does an observer
        // handle the result.
        makeAPICall()
    }

    override fun onStart() {
        super.onStart()

        // Set in onStart, so each start installs a new listener that replaces the previous one.
        swipeRefreshLayout.setOnRefreshListener {
            if (!UtilMethods.isConnectedToInternet(requireContext())) {
                UtilMethods.showLongToast(requireContext(), getString(R.string.error_no_connection))
                // Without a connection no fetch is started and no response will arrive, so the
                // spinner is stopped here.
                swipeRefreshLayout.isRefreshing = false
                return@setOnRefreshListener
            }
            // The journalLiveData observer turns the spinner off when a response arrives.
            makeAPICall()
        }

        actionBarView.setOnClickListener {
            // The link opens only when a journal is shown and both the URL and the label are
            // non-empty, so a tap on an empty bar does nothing.
            if (shownJournalId != null && !TextUtils.isEmpty(journal.formatActionBarUrl) && !TextUtils.isEmpty(journal.actionBarText) ){
                // Opens the journal's action-bar link in BrowserActivity.
                val uri = Uri.parse(journal.formatActionBarUrl)
                startActivity(BrowserActivity.newIntent(requireContext(), uri))
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops playback when the fragment is no longer visible, even if onPause already did.
        stopPlayer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Picks the journal source: the activity-scoped ContentViewModel inside JournalsActivity,
        // the fetch result everywhere else.
        if (requireActivity() is JournalsActivity) {
            (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_journal_selected_text))
            (activity as BaseActivity).supportActionBar?.title =
                    getString(R.string.actionbar_journal_selected_text)
            // Pull-to-refresh is switched off because the journal is supplied by the activity, not
            // fetched by this screen.
            swipeRefreshLayout.isEnabled = false
            // Scoped to the activity, so this fragment sees the content that the activity or its
            // other fragments set.
            val contentViewModel = ViewModelProvider(requireActivity())[ContentViewModel::class.java]

            contentViewModel.mContent.observe(viewLifecycleOwner) { content ->
                journal = content as Journal
                updateUI()
            }
        }else{

            // Observed with viewLifecycleOwner, so the observer is removed with the view and a new
            // one is added when the view is recreated.
            journalViewModel?.journalLiveData?.observe(viewLifecycleOwner) { response ->

                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }

                if (response.status == ApiPayload.Status.LOADING) {
                    // A LOADING status is only printed; the screen keeps showing its current
                    // content.
                    println("Data is loading...")
                } else {

                    if (response.status == ApiPayload.Status.ERROR) {
                        // Hides the indicator that onResume showed before the first journal.
                        UtilMethods.hideLoading()
                        val title: String?
                        val msg: String?
                        if (response.exception is HttpException) {
                            response.exception.printStackTrace()
                            val code: Int = response.exception.code()
                            val errorMessage: String? = response.exception.message()
                            UtilMethods.printLogInfo(TAG, "Fetched Failed: $code  ${errorMessage ?: ""} ")
                            title = getString(R.string.error_title)
                        } else {
                            response.exception!!.printStackTrace()
                            title = getString(R.string.unexpected_error_title)
                        }
                        // Both error kinds show the same message text and differ only in their
                        // title.
                        msg = getString(R.string.content_get_error)
                        displayMessage(title, msg)

                    } else if (response.status == ApiPayload.Status.SUCCESS) {

                        UtilMethods.hideLoading()

                        // Only the first journal in the response is shown. An empty list clears
                        // the screen; the journal field still holds the last shown journal, but
                        // save and the action bar do nothing until another one is shown.
                        if (response.data!!.isNotEmpty()) {
                            // The field is set before updateUI, which reads it.
                            journal = response.data[0]
                            updateUI()
                        } else {
                            resetUI()
                            displayMessage(
                                getString(R.string.no_content_title),
                                getString(R.string.no_journal_text)
                            )
                        }

                    }
                }

            }
        }



    }

    companion object {

        /**
         * The bundle becomes the fragment's arguments, which makeAPICall reads on every resume.
         */
        fun newInstance(bundle: Bundle): JournalFragment {
            val fragment = JournalFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
