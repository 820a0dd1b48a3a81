/*
 * A screen where the user enters or scans a six-digit number. The number's first digit sends it to
 * one of four view-model requests: course unlock, content-tag unlock, offer tracking or book/card
 * tracking. The Done key and the track button both check the field's length and call trackNumber,
 * which looks at the course-activation preference and the login state before it picks a request.
 * Each request shows an inline progress view, and the matching LiveData observer in onViewCreated
 * hides it when an error or success arrives. These observers turn HTTP codes into dialogs, log
 * analytics events, send push tags, and hand results to the host activity or open another screen.
 * A separate trackInfo stream fills the header text, the image or video preview and the action
 * bar, and the host is cast to BaseActivity and, on several paths, to TrackNowActivity.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.zalnolia.divorceddadvocate.ExpertApplication
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.MemberTag
import com.zalnolia.divorceddadvocate.data.TrackInfo
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.CoursesActivity
import com.zalnolia.divorceddadvocate.ui.activities.RegisterActivity
import com.zalnolia.divorceddadvocate.ui.activities.ScanBarcodeActivity
import com.zalnolia.divorceddadvocate.ui.activities.SummitsActivity
import com.zalnolia.divorceddadvocate.ui.activities.TrackNowActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.ui.activities.VirtualEventsActivity
import com.zalnolia.divorceddadvocate.utilities.AlertDialogHelper
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.hideKeyboard
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.setColorFilter
import com.zalnolia.divorceddadvocate.utilities.validate
import com.zalnolia.divorceddadvocate.viewmodels.TrackNowViewModel
import com.google.android.gms.vision.barcode.Barcode
import com.google.firebase.analytics.ktx.logEvent
import com.onesignal.OneSignal

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

/**
 * The fragment takes no arguments. Its state is the bound views, the loaded itemInfo, the two skip
 * flags and the view model scoped to this fragment.
 */
class TrackNowFragment : Fragment() {

    /**
     * Holds the first entry of the trackInfo list. It stays unset when that list is empty or the
     * request fails, so updateUI and both tap handlers check isInitialized before reading it.
     */
    private lateinit var itemInfo: TrackInfo
    /**
     * Assigned in onCreate. Every call goes through ?., so a null model would make requests and
     * observers silently do nothing.
     */
    private var trackItemViewModel: TrackNowViewModel? = null
    private lateinit var titleTextView: TextView
    private lateinit var descrTextView: TextView
    /**
     * Holds the number being handled. Each request and analytics event reads the current text at
     * that moment, so anything that clears the field first would send an empty id.
     */
    lateinit var itemIdEditText: EditText
    private lateinit var trackButton: Button
    private lateinit var scanTextView: TextView
    private lateinit var trackImage: ImageView
    private lateinit var videoPlayerImage: ImageView
    private lateinit var videoView: View
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView
    /**
     * The inline spinner that replaces trackButton while a request is pending. It is separate from
     * the full-screen loader that UtilMethods.showLoading raises for trackInfo.
     */
    private lateinit var progressLoading: View

    /**
     * Assigned in onViewCreated, which runs before onStart installs the scan click listener that
     * launches it.
     */
    private lateinit var activityResult: ActivityResultLauncher<Intent>
    /**
     * Both are cleared just before leaving this screen for the add-track or offer screen. The next
     * emission from the track-item observer (firstQuery) and from the track-offer observer
     * (firstQuery2) then only sets its own flag back to true and is dropped. When firstQuery is
     * false, the opening loading indicator is also skipped.
     */
    var firstQuery = true
    var firstQuery2 = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) returns the same TrackNowViewModel for this fragment across view
        // recreation. Its LiveData keeps the last result and hands it to the observers added again
        // in each onViewCreated, and the skip flags exist to drop such replays.
        trackItemViewModel = ViewModelProvider(this)[TrackNowViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container. The lateinit view fields bound below are
        // first used by onViewCreated and onStart, which both run after this returns.
        val view = inflater.inflate(R.layout.fragment_item_track, container,false)
        titleTextView = view.findViewById(R.id.title)
        descrTextView = view.findViewById(R.id.descr)
        videoView = view.findViewById(R.id.video_view)
        videoPlayerImage = view.findViewById(R.id.video_image)
        trackImage = view.findViewById(R.id.image_view)
        itemIdEditText = view.findViewById(R.id.itemIdET)
        trackButton = view.findViewById(R.id.trackBtn)
        scanTextView = view.findViewById(R.id.scanTV)
        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)
        progressLoading = view.findViewById(R.id.progress_send)

        return view
    }

    override fun onStart() {
        super.onStart()

        // Listeners are set in onStart, so they are installed again on every start, and each new
        // listener replaces the previous one.
        itemIdEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Only the length is checked, and exactly six characters passes. For example,
                // '12345' gets the error text and no request is sent. Returning true consumes the
                // Done action whether or not validation passed.
                itemIdEditText.validate(getString(R.string.item_track_id_error_text)) { it.length == 6 }
                if (itemIdEditText.error == null) {
                    trackNumber()
                }
                true
            } else {
                false
            }
        }

        trackButton.setOnClickListener {
            // Same check as the Done action. While a request is pending, enableProgressLoading
            // hides this button, so it cannot start a second request.
            itemIdEditText.validate(getString(R.string.item_track_id_error_text)) { it.length == 6 }
            if (itemIdEditText.error == null) {
                trackNumber()
            }
        }

        scanTextView.setOnClickListener {
            // The scanner's answer comes back through the activityResult callback in
            // onViewCreated, which fills the field but does not start tracking.
            val intent = ScanBarcodeActivity.newIntent(requireActivity())
            activityResult.launch(intent)
        }

        videoView.setOnClickListener {
            // itemInfo is only assigned after trackInfo data has loaded; before that the tap does
            // nothing.
            if (::itemInfo.isInitialized && itemInfo.formatVideoUrl.isNotEmpty()) {
                val uri = Uri.parse(itemInfo.formatVideoUrl)
                val intent = VideoPlayerActivity.newIntent(requireContext(), uri)
                startActivity(intent)
            }
        }

        actionBarView.setOnClickListener {
            // Both the URL and the bar text must be non-empty before the browser opens. Without
            // loaded info (itemInfo unset) the tap does nothing.
            if (::itemInfo.isInitialized && !TextUtils.isEmpty(itemInfo.formatActionBarUrl)) {
                if (!TextUtils.isEmpty(itemInfo.actionBarText)) {
                    val uri = Uri.parse(itemInfo.formatActionBarUrl)
                    val intent = BrowserActivity.newIntent(requireContext(), uri)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requires the host to be a BaseActivity with a non-null drawer; otherwise the cast or the
        // !! throws as soon as the view is created.
        val drawer = (activity as BaseActivity).drawer!!
        drawer.showBackButton(true)
        (activity as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_item_track_text))
        (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_item_track_text)

        activityResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_CANCELED) {
                if (result.data != null) {
                    val barcode = result.data!!.getParcelableExtra<Barcode>("intent_barcode_number")

                    if (barcode != null) {
                        UtilMethods.printLogInfo("TrackNowFragment", "Barcode value:${barcode.rawValue}")
                        // The raw value goes in as-is and is then checked for length six. A
                        // scanned code of another length therefore shows the error text, and the
                        // user still has to tap track.
                        itemIdEditText.setText(barcode.rawValue)
                        itemIdEditText.validate(getString(R.string.item_track_id_error_text)) { it.length == 6 }
                    } else {
                        val dialog = AlertDialogHelper(
                            requireContext(),
                            requireContext().getString(R.string.item_track_invalid_barcode_title),
                            requireContext().getString(R.string.item_track_invalid_barcode_text)
                        )
                        dialog.positiveButton("Ok") {}
                        dialog.create().show()
                    }
                } else {
                    val dialog = AlertDialogHelper(
                        requireContext(),
                        requireContext().getString(R.string.item_track_invalid_barcode_title),
                        requireContext().getString(R.string.item_track_invalid_barcode_text)
                    )
                    dialog.positiveButton("Ok") {}
                    dialog.create().show()
                }
            }
        }


        // compoundDrawablesRelative gives start, top, end and bottom entries, any of which may be
        // null, so only the drawables that are present get tinted.
        for (drawable in scanTextView.compoundDrawablesRelative) {
            if (drawable != null) {
                drawable.setColorFilter(
                    ContextCompat.getColor(ExpertApplication.applicationContext(), R.color.medium)
                )
            }
        }

        if(firstQuery) {
            // This full-screen loader is hidden only by the trackInfo observer below, when that
            // observer receives an ERROR or SUCCESS emission.
            UtilMethods.showLoading(requireContext())
        }

        // Feeds the header area and has no skip flag. LOADING is only logged. ERROR hides the
        // loader and logs the exception, and SUCCESS keeps the first list entry if there is one.
        // Both of those end in updateUI, while any other status returns without touching the view.
        trackItemViewModel?.trackInfoLiveData?.observe(viewLifecycleOwner) { payload ->
            if (payload.status == ApiPayload.Status.LOADING) {
                println("Data is loading...")
            } else {
                if (payload.status == ApiPayload.Status.ERROR) {
                    UtilMethods.hideLoading()
                    val throwable = payload.exception
                    // Only an HttpException carries a status code and message to log; any other
                    // throwable just has its stack trace printed.
                    if (throwable is HttpException) {
                        throwable.printStackTrace()
                        val code = throwable.code()
                        val errorMessage = throwable.message() ?: ""
                        UtilMethods.printLogInfo("TrackNowFragment", "Fetched Failed: $code  $errorMessage ")
                    } else {
                        throwable!!.printStackTrace()
                    }
                } else {
                    if (payload.status != ApiPayload.Status.SUCCESS) {
                        return@observe
                    }
                    UtilMethods.hideLoading()
                    // A SUCCESS payload is expected to carry data. With an empty list, itemInfo
                    // keeps the value from an earlier success or stays unset, and updateUI then
                    // shows the defaults.
                    val infoList = payload.data!!
                    if (infoList.isNotEmpty()) {
                        itemInfo = infoList[0]
                    }
                }
                updateUI()
            }
        }

        // Handles trackBookCard results after the skip check below.
        trackItemViewModel?.trackItemLiveData?.observe(viewLifecycleOwner) { payload ->
            // One emission is skipped after a result has already been handled
            if (!firstQuery) {
                firstQuery = true
                return@observe
            }

            if (payload.status == ApiPayload.Status.LOADING) {
                println("Data is loading...")
            } else if (payload.status == ApiPayload.Status.ERROR) {
                disableProgressLoading()
                val throwable = payload.exception
                val code: Int
                if (throwable is HttpException) {
                    throwable.printStackTrace()
                    code = throwable.code()
                    val errorMessage = throwable.message() ?: ""
                    UtilMethods.printLogInfo("TrackNowFragment", "Track Card/Book Failed: $code  $errorMessage ")
                } else {
                    throwable!!.printStackTrace()
                    code = 0
                }
                // A non-HTTP failure is given code 0, so only an HTTP 404 reaches the not-found
                // dialog. For example, a 500 or a network exception shows the generic error and
                // returns.
                if (code != 404) {
                    requireActivity().displayErrorMessage(
                        getString(R.string.unexpected_error_title),
                        getString(R.string.content_get_error)
                    )
                    return@observe
                }
                UtilMethods.printLogInfo("TrackNowFragment", "Track Number not in a range")
                val dialog = AlertDialogHelper(
                    requireContext(),
                    getString(R.string.item_track_not_found_title),
                    getString(R.string.item_track_not_found_text)
                )
                dialog.positiveButton("Ok") {}
                dialog.create().show()
            } else if (payload.status == ApiPayload.Status.SUCCESS) {
                disableProgressLoading()
                val item = payload.data!!
                // Three outcomes follow from the returned tracks. A non-empty list with exactly
                // one started track opens the track list, and a non-empty list with zero or
                // several started tracks shows an error. An empty list offers to start tracking.
                // For example, three tracks with one started open the list, while two started give
                // the error.
                if (item.tracks.isNotEmpty()) {
                    val startedTracks = item.tracks.filter { it.isStarted }
                    if (startedTracks.size == 1) {
                        (requireActivity() as BaseActivity).firebaseAnalytics.logEvent("select_item") {
                            // The select_item event records the entered number plus a fixed label
                            // for the outcome; the field is still filled at this point.
                            param("item_id", itemIdEditText.text.toString())
                            param("value", "ITEM TRACKED")
                        }
                        val bundle = Bundle()
                        // The whole track list is passed to the host under intent_tracks, not only
                        // the started track.
                        bundle.putParcelableArrayList("intent_tracks", ArrayList(item.tracks))
                        (requireActivity() as TrackNowActivity).showTrackList(bundle)
                        return@observe
                    }
                }
                if (item.tracks.isNotEmpty()) {
                    UtilMethods.printLogInfo("TrackNowFragment", "No started Tracks, error....")
                    requireActivity().displayErrorMessage(
                        getString(R.string.error_title),
                        getString(R.string.content_get_error)
                    )
                    return@observe
                }
                (requireActivity() as BaseActivity).firebaseAnalytics.logEvent("select_item") {
                    param("item_id", itemIdEditText.text.toString())
                    param("value", "ITEM STARTED")
                }
                val dialog = AlertDialogHelper(
                    requireContext(),
                    requireContext().getString(R.string.item_track_starting_title),
                    requireContext().getString(R.string.item_track_starting_text)
                )
                dialog.positiveButton(R.string.item_track_starting_button) {
                    firstQuery = false
                    firstQuery2 = false
                    (requireActivity() as TrackNowActivity).showAddTrack(item, itemIdEditText.text.toString(), true)
                    clearTrackNumber()
                }
                dialog.create().show()
            }
        }

        // Has its own skip, firstQuery2, so the track-item observer's emission cannot consume it.
        trackItemViewModel?.trackOfferLiveData?.observe(viewLifecycleOwner) { payload ->
            if (!firstQuery2) {
                firstQuery2 = true
                return@observe
            }

            if (payload.status == ApiPayload.Status.LOADING) {
                println("Data is loading...")
            } else if (payload.status == ApiPayload.Status.ERROR) {
                disableProgressLoading()
                val throwable = payload.exception
                val code: Int
                if (throwable is HttpException) {
                    throwable.printStackTrace()
                    code = throwable.code()
                    val errorMessage = throwable.message() ?: ""
                    UtilMethods.printLogInfo("TrackNowFragment", "Track Offer Failed: $code  $errorMessage ")
                } else {
                    throwable!!.printStackTrace()
                    code = 0
                }
                // 404 means no offer is set up for this code and gets its own dialog. Every other
                // HTTP code, and a non-HTTP failure (code 0), shows the generic error.
                if (code == 404) {
                    UtilMethods.printLogInfo("TrackNowFragment", "Offer Code not setup")
                    val dialog = AlertDialogHelper(
                        requireContext(),
                        requireContext().getString(R.string.no_content_title),
                        requireContext().getString(R.string.item_track_offer_not_found_text)
                    )
                    dialog.positiveButton("Ok") {}
                    dialog.create().show()
                } else {
                    requireActivity().displayErrorMessage(
                        getString(R.string.unexpected_error_title),
                        getString(R.string.content_get_error)
                    )
                }
            } else if (payload.status == ApiPayload.Status.SUCCESS) {
                disableProgressLoading()
                // The analytics event reads the number while the field still holds it;
                // clearTrackNumber empties the field right after.
                val offer = payload.data!!
                (requireActivity() as BaseActivity).firebaseAnalytics.logEvent("select_item") {
                    param("item_id", itemIdEditText.text.toString())
                    param("value", "Offer Tracked")
                }
                clearTrackNumber()
                // Cleared after the field is emptied and before showOffer, so the offer result, and
                // any earlier item result, delivered again on return are dropped.
                firstQuery = false
                firstQuery2 = false
                (requireActivity() as TrackNowActivity).showOffer(offer)
            }
        }

        // Handles unlockCourse results, with no skip flag. Going by the log lines, 404 means an
        // unknown course code and 409 means the user is already enrolled. Any other code,
        // including 0 for a non-HTTP failure, shows the generic error.
        trackItemViewModel?.unlockCourseLiveData?.observe(viewLifecycleOwner) { payload ->
            if (payload.status == ApiPayload.Status.LOADING) {
                println("Data is loading...")
            } else if (payload.status == ApiPayload.Status.ERROR) {
                disableProgressLoading()
                val throwable = payload.exception
                val code: Int
                if (throwable is HttpException) {
                    throwable.printStackTrace()
                    code = throwable.code()
                    val errorMessage = throwable.message() ?: ""
                    UtilMethods.printLogInfo("TrackNowFragment", "Unlock Course Failed: $code  $errorMessage ")
                } else {
                    throwable!!.printStackTrace()
                    code = 0
                }
                when (code) {
                    404 -> {
                        UtilMethods.printLogInfo("TrackNowFragment", "Course Code is not Setup")
                        val dialog = AlertDialogHelper(
                            requireContext(),
                            getString(R.string.no_content_title),
                            getString(R.string.course_unlock_invalid_number)
                        )
                        dialog.positiveButton("Ok") {}
                        dialog.create().show()
                    }
                    409 -> {
                        UtilMethods.printLogInfo("TrackNowFragment", "Course Code already unlocked")
                        val dialog = AlertDialogHelper(
                            requireContext(),
                            requireContext().getString(R.string.course_unlock_enrolled_title),
                            requireContext().getString(R.string.course_unlock_enrolled_msg)
                        )
                        dialog.positiveButton("Ok") {}
                        dialog.create().show()
                    }
                    else -> {
                        requireActivity().displayErrorMessage(
                            getString(R.string.unexpected_error_title),
                            getString(R.string.content_get_error)
                        )
                    }
                }
            } else if (payload.status == ApiPayload.Status.SUCCESS) {
                disableProgressLoading()
                val course = payload.data!!
                UtilMethods.printLogInfo("TrackNowFragment", "*** Success Unlocking of Course Code ***")
                (requireActivity() as BaseActivity).firebaseAnalytics.logEvent("unlock_achievement") {
                    param("item_id", course.title)
                    param("value", "Enrolled Course")
                }
                // The course title becomes a push tag key with the value "Yes". If put throws, the
                // exception is printed and the tags object is still sent, without that key.
                val tags = JSONObject()
                try {
                    tags.put(course.title, "Yes")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                OneSignal.sendTags(tags)
                // Navigation waits for the user to confirm the dialog that continueToCourseList
                // shows.
                continueToCourseList()
            }
        }

        // Handles unlockTag results, with the same 404, 409 and other-code split as the course
        // observer, but with content-tag texts.
        trackItemViewModel?.unlockTagLiveData?.observe(viewLifecycleOwner) { payload ->
            if (payload.status == ApiPayload.Status.LOADING) {
                println("Data is loading...")
            } else if (payload.status == ApiPayload.Status.ERROR) {
                disableProgressLoading()
                val throwable = payload.exception
                val code: Int
                if (throwable is HttpException) {
                    throwable.printStackTrace()
                    code = throwable.code()
                    val errorMessage = throwable.message() ?: ""
                    UtilMethods.printLogInfo("TrackNowFragment", "Unlock Tag Failed: $code  $errorMessage ")
                } else {
                    throwable!!.printStackTrace()
                    code = 0
                }
                when (code) {
                    404 -> {
                        UtilMethods.printLogInfo("TrackNowFragment", "Content Tag is not Setup")
                        val dialog = AlertDialogHelper(
                            requireContext(),
                            getString(R.string.no_content_title),
                            getString(R.string.content_unlock_invalid_number)
                        )
                        dialog.positiveButton("Ok") {}
                        dialog.create().show()
                    }
                    409 -> {
                        UtilMethods.printLogInfo("TrackNowFragment", "Content Tag already unlocked")
                        val dialog = AlertDialogHelper(
                            requireContext(),
                            requireContext().getString(R.string.content_unlock_enrolled_title),
                            requireContext().getString(R.string.content_unlock_enrolled_msg)
                        )
                        dialog.positiveButton("Ok") {}
                        dialog.create().show()
                    }
                    else -> {
                        requireActivity().displayErrorMessage(
                            getString(R.string.unexpected_error_title),
                            getString(R.string.content_get_error)
                        )
                    }
                }
            } else if (payload.status == ApiPayload.Status.SUCCESS) {
                disableProgressLoading()
                val tag = payload.data!!
                UtilMethods.printLogInfo("TrackNowFragment", "*** Success Unlocking of Content Tag ***")
                // The stored member tags are cast to a mutable list, extended with the new tag and
                // written back through replaceMemberTags. The unlocked tag is therefore stored
                // locally before any navigation.
                val memberTags = UserPreferences.memberTags as MutableList<MemberTag>
                memberTags.add(MemberTag(tag.id, tag.name, tag.code, tag.category))
                UserPreferences.replaceMemberTags(memberTags)
                (requireActivity() as BaseActivity).firebaseAnalytics.logEvent("unlock_achievement") {
                    param("item_id", tag.code)
                    param("value", "Member Tag")
                }
                val tags = JSONObject()
                try {
                    // Unlike the course path, the tag's code, not its name, becomes the push tag
                    // key.
                    tags.put(tag.code, "Yes")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                OneSignal.sendTags(tags)
                // The category picks the follow-up. "Summit" and "VirtualEvent" open their list
                // screens after confirmation. "Content" and any other value only close the host
                // after confirmation.
                when (tag.category) {
                    "Summit" -> {
                        UtilMethods.printLogInfo("TrackNowFragment", "Content Tag is a Summit...")
                        continueToSummits()
                    }
                    "VirtualEvent" -> {
                        UtilMethods.printLogInfo("TrackNowFragment", "Content Tag is a Virtual Event...")
                        continueToVirtualEvents()
                    }
                    "Content" -> {
                        UtilMethods.printLogInfo("TrackNowFragment", "Tag is a Content...")
                        continueToWelcomeFromContentTag()
                    }
                    else -> {
                        UtilMethods.printLogInfo("TrackNowFragment", "Type is unspecified...")
                        continueToWelcomeFromContentTag()
                    }
                }
            }
        }
    }

    /**
     * Every request helper calls this first. It hides the track button and disables the scan link
     * until a result arrives.
     */
    private fun enableProgressLoading() {
        progressLoading.visibility = View.VISIBLE
        trackButton.visibility = View.GONE
        scanTextView.isEnabled = false
    }

    /**
     * The four result observers call this on ERROR and SUCCESS, but not on LOADING. In the
     * track-item and offer observers, an emission dropped by a skip flag returns before reaching
     * it.
     */
    private fun disableProgressLoading() {
        progressLoading.visibility = View.GONE
        trackButton.visibility = View.VISIBLE
        scanTextView.isEnabled = true
    }

    /**
     * Resets the field and also removes any length error. Callers run it only after the number has
     * been read for the request or the analytics event.
     */
    fun clearTrackNumber() {
        itemIdEditText.setText("")
        itemIdEditText.clearFocus()
        itemIdEditText.error = null
    }

    // Numbers starting with 7 unlock courses, 8 content tags, 9 offers; others track books/cards
    private fun trackNumber() {
        hideKeyboard(requireActivity())
        // If the course_activation_key preference is not set, a number starting with 7 is rejected
        // with a toast before the login check, and no request or dialog follows.
        if (!UserPreferences.getBooleanPreference("course_activation_key")) {
            if (itemIdEditText.text.toString().startsWith("7")) {
                UtilMethods.showLongToast(requireActivity(), getString(R.string.item_track_id_no_pro_text))
                return
            }
        }

        // Logged-in users go straight to the request. Everyone else gets a login prompt chosen by
        // the prefix, where "yes" opens registration. For 7 and 8, "no" does nothing; for 9 and
        // other prefixes, "no" still sends the request. For example, a logged-out user who enters
        // '912345' and taps no triggers trackOffer.
        if (UserPreferences.loginStatus()) {
            when {
                itemIdEditText.text.toString().startsWith("7") -> {
                    unlockCourse()
                }
                itemIdEditText.text.toString().startsWith("8") -> {
                    unlockContent()
                }
                itemIdEditText.text.toString().startsWith("9") -> {
                    trackOffer()
                }
                else -> {
                    // Any other first digit, including 0 through 6, is treated as a book or card
                    // number.
                    trackBookCard()
                }
            }
        } else {
            when {
                itemIdEditText.text.toString().startsWith("7") -> {
                    val dialog = AlertDialogHelper(requireContext(),
                        requireContext().getString(R.string.item_track_login_title),
                        requireContext().getString(R.string.course_unlock_login_message)
                    )
                    dialog.positiveButton(R.string.course_unlock_yes_login) {
                        showRegisterAccount()
                    }
                    dialog.negativeButton(R.string.course_unlock_no_login) {

                    }
                    dialog.create().show()
                }
                itemIdEditText.text.toString().startsWith("8") -> {
                    val dialog = AlertDialogHelper(requireContext(),
                        requireContext().getString(R.string.item_track_login_title),
                        requireContext().getString(R.string.content_unlock_login_message)
                    )
                    dialog.positiveButton(R.string.content_unlock_yes_login) {
                        showRegisterAccount()
                    }
                    dialog.negativeButton(R.string.content_unlock_no_login) {

                    }
                    dialog.create().show()
                }
                itemIdEditText.text.toString().startsWith("9") -> {
                    val dialog = AlertDialogHelper(requireContext(),
                        requireContext().getString(R.string.item_track_login_title),
                        requireContext().getString(R.string.item_track_offer_tracking_login_message)
                    )
                    dialog.positiveButton(R.string.item_track_login_button) {
                        showRegisterAccount()
                    }
                    dialog.negativeButton(R.string.item_track_no_button_login) {
                        trackOffer()
                    }
                    dialog.create().show()
                }
                else -> {
                    val dialog = AlertDialogHelper(requireContext(),
                        requireContext().getString(R.string.item_track_login_title),
                        requireContext().getString(R.string.item_track_login_message)
                    )
                    dialog.positiveButton(R.string.item_track_login_button) {
                        showRegisterAccount()
                    }
                    dialog.negativeButton(R.string.item_track_no_button_login) {
                        trackBookCard()
                    }
                    dialog.create().show()
                }
            }
        }
    }

    private fun updateUI() {
        // Without itemInfo, the title and description fall back to the default strings and the
        // image is shown, while the action bar text is left as it was.
        if (::itemInfo.isInitialized) {
            itemInfo.apply {
                titleTextView.text = title
                descrTextView.text = descr
                actionBarTextView.text = actionBarText

                // An empty formatVideoUrl shows the image, loaded from formatImageUrl with
                // default_track_now as the fallback. Otherwise the video preview replaces the
                // image, and the videoView tap opens the player.
                if (formatVideoUrl.isEmpty()) {
                    trackImage.visibility = View.VISIBLE
                    videoView.visibility = View.GONE
                    trackImage.loadImageFromUrl(formatImageUrl, R.drawable.default_track_now)
                } else {
                    trackImage.visibility = View.GONE
                    videoView.visibility = View.VISIBLE
                    UtilMethods.displayVideoImage(formatVideoUrl, videoPlayerImage)
                }
            }
        } else {
            titleTextView.text = getString(R.string.item_track_title)
            descrTextView.text = getString(R.string.item_track_descr_text)
            trackImage.visibility = View.VISIBLE
            videoView.visibility = View.GONE
        }

    }

    private fun showRegisterAccount() {
        val intent = RegisterActivity.newIntent(requireActivity())
        // The intent_item_track extra is added and the host is not finished, so going back from
        // registration returns to this screen.
        intent.putExtra("intent_item_track", true)
        startActivity(intent)
    }

    /**
     * Shown after a successful course unlock. Only the positive button acts. It opens the course
     * list with is_enrolled set to "true" in intent_options and intent_list_type 1, then finishes
     * the host so back does not return here.
     */
    private fun continueToCourseList() {
        val context = requireContext()
        val dialog = AlertDialogHelper(
            context,
            context.getString(R.string.course_unlock_title),
            context.getString(R.string.course_unlock_message)
        )
        dialog.positiveButton(R.string.course_unlock_yes_login) {
            val intent = CoursesActivity.newIntent(requireActivity())
            intent.putExtra("intent_courses_type", Constants.TYPE_COURSES_COURSELIST)
            val options = HashMap<String, String>()
            options["is_enrolled"] = "true"
            intent.putExtra("intent_options", options)
            intent.putExtra("intent_list_type", 1)
            startActivity(intent)
            requireActivity().finish()
        }
        dialog.create().show()
    }

    /**
     * Same pattern as continueToCourseList: after confirmation it opens the summits list and
     * finishes the host.
     */
    private fun continueToSummits() {
        val context = requireContext()
        val dialog = AlertDialogHelper(
            context,
            context.getString(R.string.content_unlock_title),
            context.getString(R.string.content_unlock_summit_message)
        )
        dialog.positiveButton(R.string.content_unlock_yes_login) {
            startActivity(SummitsActivity.newIntent(requireActivity()))
            requireActivity().finish()
        }
        dialog.create().show()
    }

    /**
     * Same pattern again, opening the virtual events list after confirmation.
     */
    private fun continueToVirtualEvents() {
        val context = requireContext()
        val dialog = AlertDialogHelper(
            context,
            context.getString(R.string.content_unlock_title),
            context.getString(R.string.content_unlock_virtual_event_message)
        )
        dialog.positiveButton(R.string.content_unlock_yes_login) {
            startActivity(VirtualEventsActivity.newIntent(requireActivity()))
            requireActivity().finish()
        }
        dialog.create().show()
    }

    /**
     * Used for the "Content" category and for any unknown one. It opens no other screen and only
     * finishes the host after confirmation.
     */
    private fun continueToWelcomeFromContentTag() {
        val context = requireContext()
        val dialog = AlertDialogHelper(
            context,
            context.getString(R.string.content_unlock_title),
            context.getString(R.string.content_unlock_message)
        )
        dialog.positiveButton(R.string.content_unlock_yes_login) {
            requireActivity().finish()
        }
        dialog.create().show()
    }

    /**
     * The four request helpers share one shape: show inline progress, then send the field text
     * under item_number. This one's result arrives in the unlockCourseLiveData observer.
     */
    private fun unlockCourse() {
        enableProgressLoading()
        val itemNumber = itemIdEditText.text.toString()
        trackItemViewModel?.unlockCourse(
            mapOf("item_number" to itemNumber))
    }

    /**
     * Its result arrives in the unlockTagLiveData observer, which stores the tag and routes by
     * category.
     */
    private fun unlockContent() {
        enableProgressLoading()
        val itemNumber = itemIdEditText.text.toString()
        trackItemViewModel?.unlockTag(
            mapOf("item_number" to itemNumber))
    }

    /**
     * Called directly by trackNumber, and also by the logged-out prompt when the user declines;
     * its result arrives in the trackOfferLiveData observer.
     */
    private fun trackOffer() {
        enableProgressLoading()
        val itemNumber = itemIdEditText.text.toString()
        trackItemViewModel?.trackOffer(
            mapOf("item_number" to itemNumber))
    }

    /**
     * Its result arrives in the trackItemLiveData observer, which checks the returned tracks for
     * started entries.
     */
    private fun trackBookCard() {
        enableProgressLoading()
        val itemNumber = itemIdEditText.text.toString()
        trackItemViewModel?.trackBookCard(
            mapOf("item_number" to itemNumber))
    }

    companion object {
        /**
         * Returns a fragment with no arguments; everything it shows comes from the view model and
         * the user's input.
         */
        fun newInstance(): TrackNowFragment {
            return TrackNowFragment()
        }
    }
}
