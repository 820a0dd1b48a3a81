/*
 * Shows one lesson as a vertical list of sections, each row with optional text, a video thumbnail,
 * an image, an inline audio player, up to five journal questions and an expert question and
 * answer. The lesson comes from one of two paths chosen in onViewCreated: a fetch through
 * LessonListViewModel, which keeps the first lesson returned, or the activity-scoped
 * ContentViewModel. Either path stores it in the lesson field and calls updateUI, which installs a
 * new LessonSectionAdapter. Each LessonSectionHolder owns its ExoPlayer; the fragment stops these
 * on pause and stop and releases them when the view goes or the adapter is replaced. Journal
 * answers are read from and saved to Realm as JournalRecord objects keyed by section id.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.JournalRecord
import com.zalnolia.divorceddadvocate.data.Lesson
import com.zalnolia.divorceddadvocate.data.Section
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.LessonsActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.hideKeyboard
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel
import com.zalnolia.divorceddadvocate.viewmodels.LessonListViewModel
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView

import io.realm.Realm

import retrofit2.HttpException

/**
 * Log tag used when an HTTP failure of the lesson fetch is logged.
 */
private const val TAG = "LessonSectionListFragment"

/**
 * The host must be a BaseActivity: onViewCreated casts the activity to it for the drawer, the
 * action bar title and the analytics event.
 */
class LessonSectionListFragment : Fragment() {

    private lateinit var scrollView: NestedScrollView
    private lateinit var lessonViewModel: LessonListViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var titleTextView: TextView
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView
    /**
     * Set by whichever observer delivers content, then read by updateUI, the holders' save button
     * and the action bar click; until then it is uninitialized, which the click listener checks.
     */
    private lateinit var lesson: Lesson

    companion object {
        /**
         * The bundle becomes the fragment's arguments; the keys read later are "intent_options"
         * (query options for the fetch) and "intent_lesson" (forces the shared-content path).
         */
        fun newInstance(bundle: Bundle?): LessonSectionListFragment {
            return LessonSectionListFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * The query sent is empty unless the arguments carry "intent_options", converted by
     * getQueryOptions. The result arrives through lessonListLiveData, which onViewCreated
     * observes.
     */
    private fun makeAPICall() {
        var queryOptions: Map<String, String> = mutableMapOf()
        if (arguments != null && requireArguments().containsKey("intent_options")) {
            queryOptions = requireArguments().getQueryOptions()
        }
        lessonViewModel.fetchLessons(queryOptions)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, so the fetched list belongs to it and not to the activity.
        lessonViewModel = ViewModelProvider(this).get(LessonListViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached here; the fragment manager adds the returned view to the container.
        val view = inflater.inflate(R.layout.fragment_lesson_section_list, container, false)

        scrollView = view.findViewById(R.id.nestedScrollView)
        titleTextView = view.findViewById(R.id.title)
        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)
        recyclerView = view.findViewById(R.id.recycler_view)
        // A vertical linear list; each section is one row sized to its content.
        recyclerView.layoutManager = LinearLayoutManager(context)

        return view
    }

    /**
     * Walks every adapter position. findViewHolderForAdapterPosition returns null for rows without
     * a laid-out holder, the cast of that null throws, and the empty catch skips the row, so only
     * holders found this way release their players.
     */
    private fun releaseAudioPlayers() {
        val adapter = recyclerView.adapter
        adapter?.let {
            for (i in 0 until it.itemCount) {
                try {
                    val holder = recyclerView.findViewHolderForAdapterPosition(i) as LessonSectionHolder
                    holder.releasePlayer()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Same walk as releaseAudioPlayers, but stop halts playback and keeps each player object, so a
     * row can be played again without being rebound.
     */
    private fun stopAudioPlayers() {
        val adapter = recyclerView.adapter
        adapter?.let {
            for (i in 0 until it.itemCount) {
                try {
                    val holder = recyclerView.findViewHolderForAdapterPosition(i) as LessonSectionHolder
                    holder.stopPlayer()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Players are released with the view that holds them; a recreated view builds new ones.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super, while the recyclerView field still points at the old list, so its
        // holders can still be reached.
        releaseAudioPlayers()
    }

    override fun onPause() {
        super.onPause()
        // Closes any keyboard left open from typing journal answers before the fragment leaves the
        // foreground.
        requireActivity().hideKeyboard()
        // Audio also stops in onStop; pausing alone is enough to halt playback.
        stopAudioPlayers()
    }

    override fun onStart() {
        super.onStart()

        // Opens the browser only when a lesson is shown and both the action bar URL and its text
        // are non-empty.
        actionBarView.setOnClickListener {
            if (::lesson.isInitialized && !TextUtils.isEmpty(lesson.formatActionBarUrl) &&
                !TextUtils.isEmpty(lesson.actionBarText)
            ) {
                startActivity(BrowserActivity.newIntent(requireContext(), Uri.parse(lesson.formatActionBarUrl)))
            }
        }
    }

    override fun onStop() {
        super.onStop()
        stopAudioPlayers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as BaseActivity).drawer!!.showBackButton(true)

        // Chooses the source. Example: hosted by LessonsActivity, the shared ContentViewModel is
        // used whatever the arguments hold; hosted elsewhere without "intent_lesson", the lessons
        // are fetched and the screen is labelled as featured.
        if (requireActivity() !is LessonsActivity && !requireArguments().containsKey("intent_lesson")) {
            (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_lesson_featured_text))

            (activity as BaseActivity).supportActionBar?.title =
                getString(R.string.actionbar_lesson_featured_text)

            // The loading indicator stays up through LOADING and is hidden by both the SUCCESS and
            // the ERROR branch.
            UtilMethods.showLoading(requireContext())
            makeAPICall()
            // Bound to viewLifecycleOwner, so the observer is removed with the view and a
            // recreated view registers a new one.
            lessonViewModel.lessonListLiveData.observe(viewLifecycleOwner, { apiPayload ->
                when (apiPayload.status) {
                    ApiPayload.Status.LOADING -> {
                        // Handle loading state
                        println("Data is loading...")
                    }

                    ApiPayload.Status.SUCCESS -> {
                        UtilMethods.hideLoading()
                        // A SUCCESS payload is taken to carry non-null data. Only the first lesson
                        // is shown: a result of three lessons displays lessons[0].
                        if (apiPayload.data!!.isNotEmpty()) {
                            val lessons: List<Lesson> = apiPayload.data!!
                            lesson = lessons[0]
                            updateUI()
                        } else {
                            // With an empty result lesson stays unset, so the action bar click
                            // does nothing and the list keeps whatever adapter it had.
                            requireActivity().displayErrorMessage(
                                getString(R.string.no_content_title), getString(
                                    R.string.no_lesson_data_text
                                )
                            )
                        }
                    }

                    ApiPayload.Status.ERROR -> {
                        // Handle error state
                        UtilMethods.hideLoading()
                        // HTTP failures are logged with their status code and shown under the
                        // error title; any other exception is shown under the unexpected-error
                        // title with the same message.
                        if (apiPayload.exception is HttpException) {
                            val ex = apiPayload.exception as HttpException
                            ex.printStackTrace()
                            val errorCode = ex.code()
                            val errorMessage = ex.message()
                            // Example: code 404 with message "Not Found" logs "Fetched Failed: 404
                            // Not Found ", and a null message leaves only the code and spaces.
                            UtilMethods.printLogInfo(
                                TAG,
                                "Fetched Failed: $errorCode  "+(if (errorMessage != null) errorMessage.toString() else "") + " "
                            )
                            requireActivity().displayErrorMessage(
                                getString(R.string.error_title),
                                getString(R.string.content_get_error)
                            )

                        } else {
                            // An ERROR payload is taken to carry an exception.
                            apiPayload.exception!!.printStackTrace()
                            requireActivity().displayErrorMessage(
                                getString(R.string.unexpected_error_title),
                                getString(R.string.content_get_error)
                            )
                        }
                    }

                    else -> {
                    }
                }
            })
        }
        else {
            (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_lesson_selected_text))

            (activity as BaseActivity).supportActionBar?.title =
                getString(R.string.actionbar_lesson_selected_text)

            // Scoped to the activity, so the fragment sees the content the host activity posts
            // there.
            val activityViewModel =
                ViewModelProvider(requireActivity()).get(ContentViewModel::class.java)
            // Each new value rebuilds the list; the cast throws if the posted content is not a
            // Lesson.
            activityViewModel.mContent.observe(viewLifecycleOwner) {
                lesson = it as Lesson
                updateUI()
            }
        }

    }

    /**
     * Keyboard and audio are stopped before the texts change, so nothing from the earlier lesson
     * keeps playing behind the new one.
     */
    private fun updateUI() {
        requireActivity().hideKeyboard()
        stopAudioPlayers()
        titleTextView.text = lesson.title
        // Set even when empty; the click listener from onStart decides whether the bar does
        // anything.
        actionBarTextView.text = lesson.actionBarText

        // With no sections the error is shown and the adapter is not replaced, so rows of an
        // earlier lesson stay on screen.
        if (lesson.sections.isEmpty()) {
            val title = getString(R.string.no_content_title)
            val message = getString(R.string.no_lesson_section_list_text)
            requireActivity().displayErrorMessage(title, message)
        } else {
            // The adapter receives its own List copy of the sections. The players of the adapter it
            // replaces are released first.
            releaseAudioPlayers()
            recyclerView.adapter = LessonSectionAdapter(lesson.sections.toList())
        }
    }

    /**
     * Inner class, so it can use the fragment's context, strings, lesson field and scrollView.
     */
    private inner class LessonSectionHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val headlineTextView: TextView = itemView.findViewById(R.id.headlineTV)
        private val titleTextView: TextView = itemView.findViewById(R.id.titleTV)
        private val textTextView: TextView = itemView.findViewById(R.id.textTV)
        private val videoPlayerView: View = itemView.findViewById(R.id.video_view)
        private val videoPlayerImage: ImageView = itemView.findViewById(R.id.video_image)
        private val sectionImage: ImageView = itemView.findViewById(R.id.image_view)
        private val audioPlayerView: PlayerView = itemView.findViewById(R.id.audio_view)
        private val question1TextView: TextView = itemView.findViewById(R.id.question1)
        private val question2TextView: TextView = itemView.findViewById(R.id.question2)
        private val question3TextView: TextView = itemView.findViewById(R.id.question3)
        private val question4TextView: TextView = itemView.findViewById(R.id.question4)
        private val question5TextView: TextView = itemView.findViewById(R.id.question5)
        private val answer1EditText: EditText = itemView.findViewById(R.id.answer1)
        private val answer2EditText: EditText = itemView.findViewById(R.id.answer2)
        private val answer3EditText: EditText = itemView.findViewById(R.id.answer3)
        private val answer4EditText: EditText = itemView.findViewById(R.id.answer4)
        private val answer5EditText: EditText = itemView.findViewById(R.id.answer5)
        private val journalButton: Button = itemView.findViewById(R.id.journalBtn)
        private val questionTextView: TextView = itemView.findViewById(R.id.question_text)
        private val answerTextView: TextView = itemView.findViewById(R.id.answer_text)

        private var section: Section? = null
        /**
         * Null until a section with audio is bound, and again after releasePlayer.
         */
        private var mPlayer: ExoPlayer? = null

        fun bind(section: Section) {
            this.section = section

            // Headline, title and text views
            if (section.headline.trim().isEmpty()) {
                itemView.findViewById<View>(R.id.headline_view).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.headline_view).visibility = View.VISIBLE
                headlineTextView.text = section.headline
            }
            if (section.title.trim().isEmpty()) {
                itemView.findViewById<View>(R.id.title_view).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.title_view).visibility = View.VISIBLE
                titleTextView.text = section.title
            }
            if (section.text.trim().isEmpty()) {
                itemView.findViewById<View>(R.id.text_view).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.text_view).visibility = View.VISIBLE
                textTextView.text = section.text
            }

            // Video view
            if (section.formatVideoUrl.trim().isEmpty()) {
                videoPlayerView.visibility = View.GONE
            } else {
                videoPlayerView.visibility = View.VISIBLE
                UtilMethods.displayVideoImage(section.formatVideoUrl,videoPlayerImage)
                // Set on every bind, so a reused holder opens the URL of the section it now shows.
                videoPlayerView.setOnClickListener {
                    startActivity(VideoPlayerActivity.newIntent(requireContext(), Uri.parse(section.formatVideoUrl)))
                }
            }

            // Image view
            if (section.formatImageUrl.trim().isEmpty()) {
                sectionImage.visibility = View.GONE
            } else {
                sectionImage.visibility = View.VISIBLE
                // R.drawable.default_image is passed along with the URL to loadImageFromUrl.
                sectionImage.loadImageFromUrl(section.formatImageUrl, R.drawable.default_image)
            }

            // Audio view
            if (section.formatAudioUrl.trim().isEmpty()) {
                itemView.findViewById<View>(R.id.audioLL).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.audioLL).visibility = View.VISIBLE
                audioPlayerView.useArtwork = false
                // A new player is built every time a section with audio is bound, after the one
                // of the holder's earlier section is released.
                releasePlayer()
                mPlayer = ExoPlayer.Builder(requireContext()).build()
                audioPlayerView.player = mPlayer
                // The playback controls stay visible when the user touches the player.
                audioPlayerView.controllerHideOnTouch = false

                mPlayer?.let { player ->
                    val mediaItem = MediaItem.fromUri(Uri.parse(section.formatAudioUrl))
                    player.setMediaItem(mediaItem)
                    player.prepare()
                    // play followed by playWhenReady = false leaves the player prepared but
                    // paused, waiting for the user to press play.
                    player.play()
                    player.playWhenReady = false
                }
            }

            // The journal record is looked up by the section id. Answers are pre-filled only when
            // a record exists and that question is non-empty. The fields are cleared first, so a
            // holder bound before keeps no answers of its earlier section.
            val realm = Realm.getDefaultInstance()
            // findFirst gives null when nothing was saved for this section id, and all answer
            // fields then stay empty.
            val record = realm.where(JournalRecord::class.java).equalTo("id", section.id).findFirst()
            listOf(answer1EditText, answer2EditText, answer3EditText, answer4EditText, answer5EditText)
                .forEach { it.setText("") }

            // Question 1 / Answer 1
            if (section.journal1.isEmpty()) {
                itemView.findViewById<View>(R.id.question1LL).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.question1LL).visibility = View.VISIBLE
                // The visible question is built from the journal label string and the question
                // text.
                question1TextView.text = UtilMethods.customizeJournalQuestion(requireContext(), getString(R.string.journal_question_label), section.journal1)

                record?.let {
                    answer1EditText.setText(it.answer1)
                }
            }

            // Question 2 / Answer 2
            if (section.journal2.isEmpty()) {
                itemView.findViewById<View>(R.id.question2LL).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.question2LL).visibility = View.VISIBLE
                question2TextView.text = UtilMethods.customizeJournalQuestion(requireContext(), getString(R.string.journal_question_label), section.journal2)

                record?.let {
                    answer2EditText.setText(it.answer2)
                }
            }

            // Question 3 / Answer 3
            if (section.journal3.isEmpty()) {
                itemView.findViewById<View>(R.id.question3LL).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.question3LL).visibility = View.VISIBLE
                question3TextView.text = UtilMethods.customizeJournalQuestion(requireContext(), getString(R.string.journal_question_label),section.journal3)

                record?.let {
                    answer3EditText.setText(it.answer3)
                }
            }

            // Question 4 / Answer 4
            if (section.journal4.isEmpty()) {
                itemView.findViewById<View>(R.id.question4LL).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.question4LL).visibility = View.VISIBLE
                question4TextView.text = UtilMethods.customizeJournalQuestion(requireContext(), getString(R.string.journal_question_label),section.journal4)

                record?.let {
                    answer4EditText.setText(it.answer4)
                }
            }

            // Question 5 / Answer 5
            if (section.journal5.isEmpty()) {
                itemView.findViewById<View>(R.id.question5LL).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.question5LL).visibility = View.VISIBLE
                question5TextView.text = UtilMethods.customizeJournalQuestion(requireContext(), getString(R.string.journal_question_label),section.journal5)

                record?.let {
                    answer5EditText.setText(it.answer5)
                }
            }
            // The answers were copied into the EditTexts as strings, and record is not used after
            // the Realm closes.
            realm.close()

            // Journal Button
            if (section.journal1.isEmpty() &&
                section.journal2.isEmpty() &&
                section.journal3.isEmpty() &&
                section.journal4.isEmpty() &&
                section.journal5.isEmpty()) {
                itemView.findViewById<View>(R.id.journalbtnLL).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.journalbtnLL).visibility = View.VISIBLE

                journalButton.setOnClickListener {
                    // Built from what the fields hold when the button is pressed; answers of
                    // hidden questions are saved as empty strings. Example: lesson "A" and section
                    // "B" give the title "A: B".
                    val journalRecord = JournalRecord().apply {
                        id = section.id
                        title = "${lesson.title}: ${section.title}"
                        descr = section.text
                        imageUrl = section.formatImageUrl
                        question1 = section.journal1
                        question2 = section.journal2
                        question3 = section.journal3
                        question4 = section.journal4
                        question5 = section.journal5
                        answer1 = answer1EditText.text.toString()
                        answer2 = answer2EditText.text.toString()
                        answer3 = answer3EditText.text.toString()
                        answer4 = answer4EditText.text.toString()
                        answer5 = answer5EditText.text.toString()
                    }

                    // Realm writes must run inside a transaction, here on an instance opened for
                    // the save.
                    val realm = Realm.getDefaultInstance()
                    realm.beginTransaction()
                    // insertOrUpdate overwrites an existing object with the same primary key and
                    // inserts one otherwise.
                    realm.insertOrUpdate(journalRecord)
                    realm.commitTransaction()
                    realm.close()
                    UtilMethods.showLongToast(requireContext(), getString(R.string.journal_saved))
                }
            }

            // Question / Answer view
            if (section.question.trim().isEmpty() || section.answer.trim().isEmpty())
                itemView.findViewById<View>(R.id.askexpert_view).visibility = View.GONE
            else {
                itemView.findViewById<View>(R.id.askexpert_view).visibility = View.VISIBLE
                questionTextView.text = section.question
                answerTextView.text = section.answer
            }

            // Make sure the NestedScrollView requests focus
            scrollView.requestFocus()
        }

        /**
         * Clearing the field makes a second call a no-op, so bind and the fragment may both call
         * it.
         */
        fun releasePlayer() {
            mPlayer?.let {
                it.release()
                mPlayer = null
            }
        }

        fun stopPlayer() {
            mPlayer?.let {
                it.stop()
            }
        }
    }

    /**
     * Holds the list updateUI copied from the lesson; the adapter is replaced, not updated, when
     * the lesson changes.
     */
    private inner class LessonSectionAdapter(var sections: List<Section>) :
        RecyclerView.Adapter<LessonSectionHolder>() {

        override fun getItemCount(): Int {
            return sections.size
        }

        override fun onBindViewHolder(holder: LessonSectionHolder, position: Int) {
            // Only the last row gets the bottom margin, in pixels: with five sections, position 4
            // gets 200 and positions 0 to 3 get 0.
            if (position == itemCount - 1) {
                val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
                params.bottomMargin = 200
                holder.itemView.layoutParams = params
            } else {
                // A holder bound before to the last position loses its margin again.
                val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
                params.bottomMargin = 0
                holder.itemView.layoutParams = params
            }
            holder.bind(sections[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LessonSectionHolder {
            // The parent supplies layout params, which onBindViewHolder then casts to
            // RecyclerView.LayoutParams; RecyclerView attaches the view itself.
            val view =
                layoutInflater.inflate(R.layout.list_item_section, parent, false)
            return LessonSectionHolder(view)
        }
    }
}
