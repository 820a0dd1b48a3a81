/*
 * Shows one lesson of a course as a scrolling list of sections and lets the user step through the
 * other lessons of that lesson's module. onCreate reads the course from the arguments, picks the
 * lesson id to resume at and registers the callback for the navigation screen. onViewCreated
 * starts one fetch through the view model and observes two LiveData streams: one for the lesson
 * list and one for toggling a lesson's completion. When lessons arrive, setCurrentLesson resolves
 * the lesson, its module and the module's sorted lesson list, and updateUI puts in a new adapter
 * and resets the previous and next buttons. Each section row binds text, a video thumbnail, an
 * image, an ExoPlayer for audio, journal questions kept in Realm and, on the last row only, the
 * complete button; pause and stop halt those players, and a new adapter or onDestroy releases
 * them.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.app.Activity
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
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Course
import com.zalnolia.divorceddadvocate.data.CourseLesson
import com.zalnolia.divorceddadvocate.data.CourseModule
import com.zalnolia.divorceddadvocate.data.JournalRecord
import com.zalnolia.divorceddadvocate.data.Section
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.CourseLessonNavigationActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.customizeJournalQuestion
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.displayVideoImage
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.hideLoading
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.isConnectedToInternet
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.printLogInfo
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.showLoading
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.showLongToast
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.hideKeyboard
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.CourseLessonListViewModel
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.realm.Realm
import retrofit2.HttpException
import java.util.stream.Collectors

/**
 * Tag that printLogInfo uses when a fetch or a completion request fails.
 */
private const val TAG = "CourseLessonSectionListFragment"

/**
 * Created through newInstance; the argument bundle must hold the "intent_course" Parcelable and
 * may hold "intent_options" for the lesson query.
 */
class CourseLessonSectionListFragment : Fragment() {

    private lateinit var titleTextView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var scrollView: NestedScrollView

    private lateinit var courseLessonListViewModel: CourseLessonListViewModel

    /**
     * True until the first fetch starts, so a view that is recreated in the same fragment instance
     * does not fetch again; the lessons then come back through the LiveData observer.
     */
    private var firstQuery: Boolean = true
    /**
     * Set by setCurrentLesson when currentLessonId matched no fetched lesson and the first lesson
     * of the first module was chosen instead; updateUI then opens the navigation screen once and
     * clears the flag.
     */
    private var launchNavigation: Boolean = false
    /**
     * Launcher for the navigation screen; its callback in onCreate receives the lesson the user
     * picked.
     */
    private lateinit var activityResult: ActivityResultLauncher<Intent>

    private var course: Course? = null
    /**
     * Copy of the course's sortedModules; modules[0] is the fallback module when no lesson matches
     * currentLessonId.
     */
    private lateinit var modules: List<CourseModule>
    /**
     * Every lesson from the latest successful fetch, across all modules.
     */
    private lateinit var lessons: List<CourseLesson>
    /**
     * Lessons of currentModule only, sorted by drip_sequence for drip courses and by order
     * otherwise; the previous and next buttons index into this list.
     */
    private lateinit var moduleLessons: List<CourseLesson>
    /**
     * Size of moduleLessons, kept so updateUI can tell when the last lesson is shown.
     */
    private var moduleLessonListCount: Int = 0
    /**
     * Position of currentLesson within moduleLessons.
     */
    private var currentLessonIndex: Int = 0
    /**
     * Id of the lesson to show; setCurrentLesson looks it up in lessons, and the buttons and the
     * navigation callback keep it in step with currentLesson.
     */
    private var currentLessonId: String = ""
    private lateinit var currentModule: CourseModule
    private lateinit var currentLesson: CourseLesson

    private lateinit var previousBtn: FloatingActionButton
    private lateinit var nextBtn: FloatingActionButton
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The view model is scoped to this fragment, so its LiveData and last payloads outlive a
        // recreated view.
        courseLessonListViewModel = ViewModelProvider(this).get(CourseLessonListViewModel::class.java)

        course = arguments?.getParcelable("intent_course")
        // Without a course or without modules there is nothing to pick a lesson from, so an error
        // is shown and the rest of setup is skipped.
        if (course == null || course!!.sortedModules.isEmpty()) {
            requireActivity().displayErrorMessage(
                getString(R.string.no_content_title),
                getString(R.string.course_setup_error_text), true)
            // Nothing can be shown, so onViewCreated fetches no lessons.
            firstQuery = false
            return
        }
        // Resumes at the course's next lesson; if nextLessonId is empty, its last lesson is used
        // instead.
        currentLessonId = if (course!!.nextLessonId.isNotEmpty()) {
            course!!.nextLessonId
        } else {
            course!!.lastLessonId
        }
        modules = course!!.sortedModules.toMutableList()

        // add our callback
        activityResult = this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only a RESULT_OK carries a lesson id; on cancel the shown lesson stays as it is.
                val resultIntent = result.data!!
                currentLessonId = resultIntent.getStringExtra("intent_lesson_id") ?: ""
                // Re-resolves module, module list and index from the lessons already fetched, with
                // no new request.
                setCurrentLesson()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Adds the menu that holds menu_modules, which onOptionsItemSelected handles.
        inflater.inflate(R.menu.opt_course_lesson, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true for menu_modules so the tap counts as consumed even when no lesson is shown
        // yet.
        return when (item.itemId) {
            R.id.menu_modules -> {
                // Does nothing until a lesson is shown.
                if (::currentLesson.isInitialized) launchNavigation()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_course_lesson_section_list,
            container, false)

        scrollView = view.findViewById(R.id.nestedScrollView)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        // Pull-to-refresh starts disabled; the listener set in onStart refetches if a refresh does
        // happen.
        swipeRefreshLayout.isEnabled = false

        titleTextView = view.findViewById(R.id.title)

        recyclerView = view.findViewById(R.id.recycler_view)
        // The list is laid out top to bottom inside the NestedScrollView, which does the
        // scrolling.
        recyclerView.layoutManager = LinearLayoutManager(context)

        previousBtn = view.findViewById(R.id.previous_lesson_fab)
        nextBtn = view.findViewById(R.id.next_lesson_fab)
        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be a BaseActivity, whose drawer and analytics hook this fragment uses.
        val baseActivity = activity as BaseActivity
        baseActivity.drawer!!.showBackButton(true, true)
        baseActivity.supportActionBar?.title = getString(R.string.actionbar_course_lesson_text)
        // Starts the fetch only once per fragment instance; onCreate clears the flag when the
        // course cannot be shown.
        if (firstQuery) {
            firstQuery = false
            showLoading(requireContext())
            makeAPICall()
        }
        // Bound to viewLifecycleOwner, so the observer goes away with the view; a new view's
        // observer gets the latest payload again, and a stored SUCCESS reruns setCurrentLesson
        // with currentLessonId.
        courseLessonListViewModel.lessonLiveData.observe(viewLifecycleOwner) { tPayload ->
            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false
            }

            if (tPayload.status === ApiPayload.Status.LOADING) {
                println("Data is loading...")
            } else if (tPayload.status === ApiPayload.Status.ERROR) {
                // On failure the loading view is hidden and a generic content error is shown; an
                // HttpException also logs its status code and message, and lessons keep their
                // earlier value if there were any.
                hideLoading()
                val errorTitle: String
                if (tPayload.exception is HttpException) {
                    val resultError: HttpException = tPayload.exception as HttpException
                    resultError.printStackTrace()
                    printLogInfo(TAG,
                        "Fetched Failed: " +
                                resultError.code() +
                                "  " + (resultError.message() ?: "") +
                                " ")
                    errorTitle = getString(R.string.error_title)
                } else {
                    tPayload.exception!!.printStackTrace()
                    errorTitle = getString(R.string.unexpected_error_title)
                }
                requireActivity().displayErrorMessage(errorTitle,
                    getString(R.string.content_get_error))

            } else if (tPayload.status === ApiPayload.Status.SUCCESS) {
                hideLoading()

                // A SUCCESS with no data counts as an empty list and shows the no-lessons message.
                lessons = tPayload.data ?: emptyList()
                if (lessons.isEmpty()) {
                    requireActivity().displayErrorMessage(
                        getString(R.string.no_content_title),
                        getString(R.string.no_course_lesson_list_text), true)
                } else {
                    setCurrentLesson()
                }
            }
        }

        // Results of the completion request sent by the complete button, which flips
        // currentLesson.isCompleted before the request goes out.
        courseLessonListViewModel.completeLessonLiveData.observe(viewLifecycleOwner) { tPayload ->

            if (tPayload.status === ApiPayload.Status.LOADING) {
                println("Data is loading...")
            } else if (tPayload.status === ApiPayload.Status.ERROR) {
                hideLoading()
                // On failure the flag is flipped back, so it again holds the value it had before
                // the button was tapped.
                currentLesson.isCompleted = !currentLesson.isCompleted
                val errorTitle: String
                if (tPayload.exception is HttpException) {
                    val resultError: HttpException = tPayload.exception as HttpException
                    resultError.printStackTrace()
                    printLogInfo(TAG,
                        "Course Complete Process Failed: " +
                                resultError.code() +
                                "  " + (resultError.message() ?: "") +
                                " ")
                    errorTitle = getString(R.string.error_title)
                } else {
                    tPayload.exception!!.printStackTrace()
                    errorTitle = getString(R.string.unexpected_error_title)
                }
                requireActivity().displayErrorMessage(errorTitle,
                    getString(R.string.content_get_error), true)

            } else if (tPayload.status === ApiPayload.Status.SUCCESS) {
                // The complete button sits only on the last row, so only the holder at itemCount -
                // 1 is asked to repaint it.
                if (recyclerView.adapter != null) {
                    try {
                        // findViewHolderForAdapterPosition returns null when that row has no
                        // holder attached; the cast then throws into the empty catch.
                        val holder = recyclerView.findViewHolderForAdapterPosition(
                            recyclerView.adapter!!.itemCount-1)
                                as CourseLessonSectionHolder
                        holder.updateCompleteButton()
                        // Keeps the matching entry in lessons in step with currentLesson, since
                        // launchNavigation passes lessons on.
                        val lesson = lessons.find {
                            it.id == currentLesson.id
                        }
                        if (lesson != null) {
                            lesson.isCompleted = currentLesson.isCompleted
                        }
                    } catch (ex: Exception) { }
                }
                hideLoading()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Refetches with the same query options; without a connection it shows a toast and stops
        // the spinner, and a successful refetch shows currentLessonId again.
        swipeRefreshLayout.setOnRefreshListener {
            if (!isConnectedToInternet(requireContext())) {
                showLongToast(requireContext(), getString(R.string.error_no_connection))
                swipeRefreshLayout.isRefreshing = false
            } else {
                makeAPICall()
            }
        }

        previousBtn.setOnClickListener {
            // Does nothing until a lesson is shown.
            if (!::currentLesson.isInitialized) return@setOnClickListener
            // updateUI disables this button at index 0 and the next button at the last index, so
            // the index stays inside moduleLessons; with 3 lessons, index 2 disables next.
            currentLessonIndex -= 1
            currentLesson = moduleLessons[currentLessonIndex]
            // Kept in step, so a recreated view shows this lesson again.
            currentLessonId = currentLesson.id
            updateUI()
        }

        nextBtn.setOnClickListener {
            if (!::currentLesson.isInitialized) return@setOnClickListener
            currentLessonIndex += 1
            currentLesson = moduleLessons[currentLessonIndex]
            currentLessonId = currentLesson.id
            updateUI()
        }

        actionBarView.setOnClickListener {
            // The bar opens a link only when a lesson is shown and it has both a URL and a label.
            if (::currentLesson.isInitialized && !TextUtils.isEmpty(currentLesson.formatActionBarUrl) &&
                !TextUtils.isEmpty(currentLesson.actionBarText)) {
                // The URL goes to BrowserActivity instead of an outside browser intent.
                val actionBarUri = Uri.parse(currentLesson.formatActionBarUrl)
                val intent = BrowserActivity.newIntent(requireContext(), actionBarUri)
                startActivity(intent)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Players are stopped on both pause and stop, but only released when updateUI replaces
        // the adapter and in onDestroy.
        stopAudioPlayers()
    }

    override fun onPause() {
        // Leaving the foreground hides the soft keyboard and halts any audio that is playing.
        super.onPause()
        hideKeyboard(requireActivity())
        stopAudioPlayers()
    }

    override fun onDestroy() {
        // Frees the ExoPlayers of holders still reachable through the adapter when the fragment is
        // destroyed.
        super.onDestroy()
        releaseAudioPlayers()
    }

    private fun makeAPICall() {
        // Query options come from the "intent_options" argument through getQueryOptions, else an
        // empty map is sent; the result arrives in lessonLiveData.
        val queryOptions =
            if (arguments != null && requireArguments().containsKey("intent_options")) {
                getQueryOptions(requireArguments())
            } else {
                mutableMapOf()
            }
        courseLessonListViewModel.fetchCourseLessons(queryOptions)
    }

    /**
     * Finds currentLessonId in lessons; a hit selects that lesson's module, a miss falls back to
     * the first lesson of modules[0] and marks navigation to open. Either way it then builds
     * moduleLessons and the index and redraws.
     */
    private fun setCurrentLesson() {
        var lesson: CourseLesson? = lessons.stream()
            .filter { l -> currentLessonId == l.id }
            .findAny().orElse(null)
        val module: CourseModule
        if (lesson != null) {
            val targetModule = lesson.module
            // The lesson's module must also be in the course's modules; if it is not, an error is
            // shown and nothing shown changes.
            val foundModule: CourseModule? = modules.stream()
                .filter { m -> targetModule!!.id == m.id }
                .findAny().orElse(null)

            if (foundModule == null) {
                requireActivity().displayErrorMessage(
                    getString(R.string.no_content_title),
                    getString(R.string.course_setup_error_text),
                    true)
                return
            }
            module = foundModule
        } else {
            // Fallback: lessons of the first module in the order their sorted() gives, of which
            // the first is shown; an empty module shows the setup error instead.
            module = modules[0]
            val moduleId = module.id
            val lessonList = lessons.stream()
                .filter { l -> moduleId == l.module!!.id }
                .sorted()
                .collect(Collectors.toList())
            if (lessonList.isEmpty()) {
                requireActivity().displayErrorMessage(
                    getString(R.string.no_content_title),
                    getString(R.string.course_setup_error_text),
                    true)
                return
            }
            lesson = lessonList[0]
            // The user did not get the lesson they asked for, so the navigation screen opens after
            // this lesson is drawn.
            launchNavigation = true
        }
        currentModule = module
        currentLesson = lesson!!
        // All lessons whose module id matches currentModule, which always includes currentLesson
        // since it was chosen by the same module id.
        moduleLessons = lessons.stream()
            .filter { l -> currentModule.id == l.module!!.id }
            .sorted()
            .collect(Collectors.toList())

        // sortBy is stable, so lessons with equal drip_sequence or order keep the order from
        // sorted(); for example drip_sequence 2, 1, 3 becomes 1, 2, 3.
        if (course!!.isDrip) {
            (moduleLessons as MutableList<CourseLesson>).sortBy { it.drip_sequence }
        } else {
            (moduleLessons as MutableList<CourseLesson>).sortBy { it.order }
        }
        // Setup our progress values
        moduleLessonListCount = moduleLessons.size
        // Never -1 here, since currentLesson is in moduleLessons.
        currentLessonIndex = moduleLessons.indexOfFirst { it.id == currentLesson.id }
        updateUI()
    }

    /**
     * Redraws everything for currentLesson: title, action bar text, section list and button
     * states, then opens navigation if setCurrentLesson asked for it.
     */
    private fun updateUI() {
        hideKeyboard(requireActivity())
        // Releases the players of the current adapter's holders before a new adapter replaces them.
        releaseAudioPlayers()
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(
            "CourseLesson: ${currentLesson.title}")
        titleTextView.text = currentLesson.title
        actionBarTextView.text = currentLesson.actionBarText

        // Jumps and then smooth-scrolls to the top so a new lesson starts at its first section.
        scrollView.fullScroll(View.FOCUS_UP)
        scrollView.smoothScrollTo(0, 0)

        val sections = currentLesson.sections.toMutableList()
        // A new adapter per lesson gives new holders, each building its own player on bind.
        recyclerView.adapter = CourseLessonSectionAdapter(sections)

        // Reset Navigation Buttons accordingly
        if (currentLessonIndex == 0) {
            previousBtn.isEnabled = false
            previousBtn.alpha = 0.5f
        } else {
            previousBtn.isEnabled = true
            previousBtn.alpha = 1.0f
        }

        // With 4 lessons, index 3 disables next; a module with one lesson has index 0 = count - 1,
        // so both buttons are disabled.
        if (currentLessonIndex == (moduleLessonListCount - 1)) {
            nextBtn.isEnabled = false
            nextBtn.alpha = 0.5f
        } else {
            nextBtn.isEnabled = true
            nextBtn.alpha = 1.0f
        }

        // Cleared before the launch so the navigation screen opens only once per fallback.
        if (launchNavigation) {
            launchNavigation = false
            launchNavigation()
        }
    }

    /**
     * Tries every adapter position; positions without an attached holder return null, the cast
     * throws into the empty catch, so only attached holders are stopped.
     */
    private fun stopAudioPlayers() {
        if (recyclerView.adapter != null) {
            // stopPlayer halts playback but keeps the player, unlike releasePlayer.
            for (i in 0 until (recyclerView.adapter!!.itemCount)) {
                try {
                    val holder = recyclerView.findViewHolderForAdapterPosition(i)
                            as CourseLessonSectionHolder
                    holder.stopPlayer()
                } catch (ex: Exception) { }
            }
        }
    }

    /**
     * Same walk as stopAudioPlayers, but each reached holder frees its player and drops its
     * reference to it.
     */
    private fun releaseAudioPlayers() {
        if (recyclerView.adapter != null) {
            for (i in 0 until (recyclerView.adapter!!.itemCount)) {
                try {
                    val holder = recyclerView.findViewHolderForAdapterPosition(i)
                            as CourseLessonSectionHolder
                    holder.releasePlayer()
                } catch (ex: Exception) { }
            }
        }
    }

    /**
     * Sends the current module and lesson, all modules, the lessons reshaped by
     * CourseLesson.getLessonList and the drip flag; the picked lesson comes back to the callback
     * registered in onCreate.
     */
    private fun launchNavigation() {
        val intent = CourseLessonNavigationActivity.newIntent(requireContext())
        intent.putExtra("intent_module", currentModule)
        intent.putExtra("intent_lesson", currentLesson)
        intent.putParcelableArrayListExtra("intent_modules",
            ArrayList(modules))
        val allLessons = CourseLesson.getLessonList(lessons)
        intent.putParcelableArrayListExtra("intent_lessons",
            ArrayList(allLessons))
        intent.putExtra("drip_system", course!!.isDrip)
        activityResult.launch(intent)
    }

    /**
     * Inner class, so it reads the fragment's currentLesson, course and view model, and owns the
     * audio player of its row.
     */
    private inner class CourseLessonSectionHolder(view: View) : RecyclerView.ViewHolder(view) {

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

        private val completeButton: Button = itemView.findViewById(R.id.completeBtn)

        /**
         * The section last bound to this holder.
         */
        private var section: Section? = null

        /**
         * Audio player of this row; null when the section had no audio or after releasePlayer.
         */
        private var mPlayer: ExoPlayer? = null

        /**
         * Each optional part is hidden when its field is blank after trim, so a headline of only
         * spaces hides the headline block; the journal questions are checked without trim.
         */
        fun bind(section: Section) {
            this.section = section

            if (section.headline.trim().isEmpty()) {
                itemView.findViewById<View>(R.id.headline_view).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.headline_view).visibility =
                    View.VISIBLE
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

            if (section.formatVideoUrl.trim().isEmpty()) {
                videoPlayerView.visibility = View.GONE
            } else {
                // Only a thumbnail is shown here; a tap plays the video in VideoPlayerActivity.
                videoPlayerView.visibility = View.VISIBLE

                // Load Video Thumbnail
                displayVideoImage(section.formatVideoUrl, videoPlayerImage)

                videoPlayerView.setOnClickListener {
                    val videoUrl = Uri.parse(section.formatVideoUrl)
                    val intent = VideoPlayerActivity.newIntent(requireContext(), videoUrl)
                    startActivity(intent)
                }
            }

            if (section.formatImageUrl.trim().isEmpty()) {
                sectionImage.visibility = View.GONE
            } else {
                sectionImage.visibility = View.VISIBLE
                loadImageFromUrl(sectionImage, section.formatImageUrl, R.drawable.default_image)
            }

            if (section.formatAudioUrl.trim().isEmpty()) {
                itemView.findViewById<View>(R.id.audioLL).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.audioLL).visibility = View.VISIBLE
                audioPlayerView.useArtwork = false

                // A new ExoPlayer is built on each bind of a section with audio, after the one of
                // the holder's earlier section is released. releasePlayer frees it.
                releasePlayer()
                mPlayer = ExoPlayer.Builder(requireContext()).build()
                audioPlayerView.player = mPlayer
                // The audio controls stay on screen when the player view is tapped.
                audioPlayerView.controllerHideOnTouch = false

                if (mPlayer != null) {
                    val uri = Uri.parse(section.formatAudioUrl)
                    val media = MediaItem.fromUri(uri)
                    mPlayer!!.setMediaItem(media)
                    mPlayer!!.prepare()
                    // play sets playWhenReady to true and the next line sets it back to false, so
                    // the audio is prepared but stays paused until the user presses play.
                    mPlayer!!.play()
                    mPlayer!!.playWhenReady = false
                }
            }

            // Saved answers are looked up in Realm by the section's id and copied into the fields
            // before realm.close, since a managed Realm object cannot be read after its Realm is
            // closed.
            val realm = Realm.getDefaultInstance()
            val journalRecord =
                realm.where(JournalRecord::class.java).equalTo("id", section.id).findFirst()

            // Each of the five questions shows only when its journal text is non-empty; a saved
            // answer is filled in only when a record exists.
            if (section.journal1.isEmpty()) {
                itemView.findViewById<View>(R.id.question1LL).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.question1LL).visibility = View.VISIBLE
                question1TextView.text = customizeJournalQuestion(requireContext(),
                    getString(R.string.journal_question_label), section.journal1)
                if (journalRecord != null) {
                    answer1EditText.setText(journalRecord.answer1)
                }
            }
            if (section.journal2.isEmpty()) {
                itemView.findViewById<View>(R.id.question2LL).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.question2LL).visibility = View.VISIBLE
                question2TextView.text = customizeJournalQuestion(requireContext(),
                    getString(R.string.journal_question_label), section.journal2)
                if (journalRecord != null) {
                    answer2EditText.setText(journalRecord.answer2)
                }
            }
            if (section.journal3.isEmpty()) {
                itemView.findViewById<View>(R.id.question3LL).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.question3LL).visibility = View.VISIBLE
                question3TextView.text = customizeJournalQuestion(requireContext(),
                    getString(R.string.journal_question_label), section.journal3)
                if (journalRecord != null) {
                    answer3EditText.setText(journalRecord.answer3)
                }
            }
            if (section.journal4.isEmpty()) {
                itemView.findViewById<View>(R.id.question4LL).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.question4LL).visibility = View.VISIBLE
                question4TextView.text = customizeJournalQuestion(requireContext(),
                    getString(R.string.journal_question_label), section.journal4)
                if (journalRecord != null) {
                    answer4EditText.setText(journalRecord.answer4)
                }
            }
            if (section.journal5.isEmpty()) {
                itemView.findViewById<View>(R.id.question5LL).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.question5LL).visibility = View.VISIBLE
                question5TextView.text = customizeJournalQuestion(requireContext(),
                    getString(R.string.journal_question_label), section.journal5)
                if (journalRecord != null) {
                    answer5EditText.setText(journalRecord.answer5)
                }
            }
            realm.close()
            // The save button shows only when at least one of the five questions exists.
            if (section.journal1.isEmpty() && section.journal2.isEmpty() &&
                section.journal3.isEmpty() && section.journal4.isEmpty() &&
                section.journal5.isEmpty()) {
                itemView.findViewById<View>(R.id.journalbtnLL).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.journalbtnLL).visibility = View.VISIBLE
                // Builds a new record from the section and the five answer fields and writes it
                // with insertOrUpdate in one transaction, under the same section id that bind
                // reads from.
                journalButton.setOnClickListener {
                    val journalRecord =
                        JournalRecord()
                    journalRecord.id = section.id
                    // The title joins the course title and the section title with a colon.
                    journalRecord.title = "${course?.title}: ${section.title}"
                    journalRecord.descr = section.text
                    journalRecord.imageUrl = section.formatImageUrl
                    journalRecord.question1 = section.journal1
                    journalRecord.question2 = section.journal2
                    journalRecord.question3 = section.journal3
                    journalRecord.question4 = section.journal4
                    journalRecord.question5 = section.journal5

                    journalRecord.answer1 = answer1EditText.text.toString()
                    journalRecord.answer2 = answer2EditText.text.toString()
                    journalRecord.answer3 = answer3EditText.text.toString()
                    journalRecord.answer4 = answer4EditText.text.toString()
                    journalRecord.answer5 = answer5EditText.text.toString()

                    val realm = Realm.getDefaultInstance()
                    realm.beginTransaction()
                    realm.insertOrUpdate(journalRecord)
                    realm.commitTransaction()
                    realm.close()

                    showLongToast(requireContext(), getString(R.string.journal_saved))
                }
            }

            // The question and answer block shows only when both are non-blank after trim.
            if (section.question.trim().isNotEmpty() && section.answer.trim().isNotEmpty()) {
                itemView.findViewById<View>(R.id.askexpert_view).visibility = View.VISIBLE

                questionTextView.text = section.question
                answerTextView.text = section.answer
            } else {
                itemView.findViewById<View>(R.id.askexpert_view).visibility = View.GONE
            }

            // Only the last row of the lesson gets the complete button.
            if (bindingAdapterPosition == bindingAdapter!!.itemCount - 1) {
                itemView.findViewById<View>(R.id.completebtnLL).visibility = View.VISIBLE
                updateCompleteButton()
                completeButton.setOnClickListener {
                    // The flag is flipped before the request and the view model gets the lesson id
                    // and is_completed as "true" or "false"; the completeLessonLiveData observer
                    // repaints the button on success or flips the flag back on error.
                    currentLesson.isCompleted = !currentLesson.isCompleted
                    hideKeyboard(requireActivity())
                    showLoading(requireContext())

                    val queryOptions: MutableMap<String, String> =
                        mutableMapOf()
                    queryOptions["id"] = currentLesson.id
                    queryOptions["is_completed"] = currentLesson.isCompleted.toString()
                    courseLessonListViewModel.completeCourseLessons(queryOptions)
                }
            }
            // Moves focus to the scroll view after each bind.
            scrollView.requestFocus()
        }

        /**
         * Can be called more than once; the reference is cleared, so stopPlayer then does nothing.
         */
        fun releasePlayer() {
            if (mPlayer != null) {
                mPlayer!!.release()
                mPlayer = null
            }
        }

        fun stopPlayer() {
            if (mPlayer != null) {
                mPlayer!!.stop()
            }
        }

        /**
         * The button's background shows whether currentLesson is completed.
         */
        fun updateCompleteButton() {
            val resourceId = if (currentLesson.isCompleted) {
                R.drawable.button_complete
            } else {
                R.drawable.button
            }
            completeButton.setBackgroundResource(resourceId)
        }
    }

    /**
     * One list_item_section row per section of the current lesson, in the lesson's section order.
     */
    private inner class CourseLessonSectionAdapter(var sections: MutableList<Section>) :
        RecyclerView.Adapter<CourseLessonSectionHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): CourseLessonSectionHolder {
            val view = layoutInflater.inflate(R.layout.list_item_section,
                parent, false)
            return CourseLessonSectionHolder(view)
        }

        override fun onBindViewHolder(holder: CourseLessonSectionHolder, position: Int) {
            // Extra bottom margin below the last item
            if (position == itemCount - 1) {
                // The 200 is in pixels, since LayoutParams margins are set in pixels.
                val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
                params.bottomMargin = 200
                holder.itemView.layoutParams = params
            }
            val section = sections[position]
            holder.bind(section)
        }

        override fun getItemCount() = sections.size
    }

    companion object {

        /**
         * The bundle becomes the fragment's arguments, which onCreate and makeAPICall read and
         * which the framework keeps when it recreates the fragment.
         */
        fun newInstance(intentBundle: Bundle): CourseLessonSectionListFragment {
            val fragment = CourseLessonSectionListFragment()
            fragment.arguments = intentBundle
            return fragment
        }
    }
}
