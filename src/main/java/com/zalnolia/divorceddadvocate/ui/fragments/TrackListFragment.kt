/*
 * Shows a set of tracks and puts the one marked as started in a header with an image or video
 * preview, name and location, a date and an action bar, and lists all tracks below as expandable
 * rows of messages. The tracks come from the "intent_tracks" argument when it is present;
 * otherwise they are fetched through TrackListViewModel and arrive through the LiveData observer
 * set up in onViewCreated. Either path stores them in tracks and calls updateUI, which picks
 * startedTrack, fills the header, refreshes the menu and builds the adapter. The menu actions,
 * header click listeners and download-item state all depend on startedTrack, so they only act once
 * updateUI has found a started track. Swipe-to-refresh runs the same fetch, and its result comes
 * back through the same observer.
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
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Track
import com.zalnolia.divorceddadvocate.data.TrackItem
import com.zalnolia.divorceddadvocate.data.TrackMessage
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.SendEmailActivity
import com.zalnolia.divorceddadvocate.ui.activities.TrackNowActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.ui.adapters.ExpandableRecyclerViewAdapter
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.TrackListViewModel
import retrofit2.HttpException

/**
 * The host activity must be a BaseActivity, and the menu and edit actions further require it to be
 * a TrackNowActivity; any other host makes those casts throw ClassCastException.
 */
class TrackListFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView
    /**
     * Assigned either from the arguments or from a successful payload before updateUI reads it, so
     * updateUI never sees it uninitialised.
     */
    private lateinit var tracks: List<Track>
    /**
     * Null until updateUI runs, and stays null if no track has isStarted set.
     */
    private var startedTrack: Track? = null
    private lateinit var itemImageView: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var nameLocationTextView: TextView
    private lateinit var startDateTextView: TextView
    private lateinit var bookDescrTextView: TextView
    private lateinit var videoView: View
    private lateinit var videoPlayerImage: ImageView
    private lateinit var actionBarTextView: TextView
    private lateinit var actionBarView: View
    private lateinit var scrollView: NestedScrollView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Assigned in onCreate, which runs before onViewCreated and before any listener can fire, so
     * the ?. calls below find it set.
     */
    private var itemTrackListViewModel: TrackListViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
        // called, and the download, add and instructions items never appear.
        setHasOptionsMenu(true)
        // Scoped to this fragment, so the same view model and its LiveData survive the view being
        // destroyed and recreated while the fragment stays.
        itemTrackListViewModel = ViewModelProvider(this).get(
            TrackListViewModel::class.java
        )

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.opt_item_track_list, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.fragment_item_track_list, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        scrollView = view.findViewById(R.id.scrollview)

        //widgets
        recyclerView = view.findViewById(R.id.recyclerview)
        titleTextView = view.findViewById(R.id.title)
        itemImageView = view.findViewById(R.id.image)
        videoView = view.findViewById(R.id.video_view)
        videoPlayerImage = view.findViewById(R.id.video_image)

        nameLocationTextView = view.findViewById(R.id.nameLocationTv)
        startDateTextView = view.findViewById(R.id.startedDateTV)
        bookDescrTextView = view.findViewById(R.id.itemStartedBookDescrTv)
        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Stays true for the three handled items, including when they return early; only unknown
        // items defer to super.
        var result = true
        when (item.itemId) {
            R.id.menu_item_download -> {
                // Like the other menu actions that use startedTrack, this does nothing before a
                // started track has been found.
                if (startedTrack == null) return true
                val url: Uri = Uri.parse(startedTrack!!.formatDownloadUrl)
                val intent = Intent(Intent.ACTION_VIEW, url)
                startActivity(intent)
            }
            R.id.menu_item_add -> {
                // Copies the started track's fields into a new TrackItem, passing "" and two zeros
                // for the remaining constructor values, then hands it to showAddTrack with the
                // track's itemNumber and false.
                if (startedTrack == null) return true
                (requireActivity() as TrackNowActivity).showAddTrack(TrackItem(startedTrack!!.itemId, startedTrack!!.type, "",  0, 0, startedTrack!!.formatImageUrl, startedTrack!!.formatVideoUrl, startedTrack!!.actionBarText, startedTrack!!.formatActionBarUrl, startedTrack!!.msgPrompt, startedTrack!!.formatDownloadUrl), startedTrack!!.itemNumber, false)
            }
            R.id.menu_item_instructions -> {
                (requireActivity() as TrackNowActivity).showInstructions()
            }
            else -> {
                result = super.onOptionsItemSelected(item)
            }
        }
        return result
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // With no started track the menu keeps its inflated state. Otherwise the download item is
        // enabled only for a non-empty URL, and its icon alpha of 130 out of 255 dims it when
        // disabled. Example: formatDownloadUrl "" disables the item and sets alpha 130.
        if (startedTrack != null) {
            menu.apply {
                if(startedTrack!!.formatDownloadUrl.isNotEmpty()) {
                    findItem(R.id.menu_item_download).isEnabled = true
                    findItem(R.id.menu_item_download).icon?.alpha = 255
                }
                else {
                    findItem(R.id.menu_item_download).isEnabled = false
                    findItem(R.id.menu_item_download).icon?.alpha = 130
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // These listeners read startedTrack with !!, so they do nothing until updateUI has found a
        // started track.
        swipeRefreshLayout.setOnRefreshListener {
            // Offline, no fetch starts, so no payload will arrive to clear the spinner; it is
            // cleared here instead. Online, the observer clears it when the next payload arrives.
            if (!UtilMethods.isConnectedToInternet(requireContext())) {
                UtilMethods.showLongToast(requireContext(), getString(R.string.error_no_connection))
                swipeRefreshLayout.isRefreshing = false
            } else {
                makeAPICall()
            }
        }
        videoView.setOnClickListener {
           // The click is ignored unless a video URL is present; the view is only made visible in
           // that case anyway.
           if(startedTrack != null && startedTrack!!.formatVideoUrl.isNotEmpty()) {
               startActivity(VideoPlayerActivity.newIntent(requireContext(), Uri.parse(startedTrack!!.formatVideoUrl)))
           }
        }
        actionBarView.setOnClickListener {
            // Both the URL and the label text must be non-empty before the browser opens.
            if (startedTrack != null && !TextUtils.isEmpty(startedTrack!!.formatActionBarUrl)  && !TextUtils.isEmpty(startedTrack!!.actionBarText )) {
                startActivity(
                    BrowserActivity.newIntent(
                        requireContext(),
                        Uri.parse(startedTrack!!.formatActionBarUrl)
                    )
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).drawer!!.showBackButton(true)
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_item_track_list_text))
        val actionBar = (activity as BaseActivity).supportActionBar
        actionBar?.title = getString(R.string.actionbar_item_track_list_text)

        // requireArguments throws when the fragment has no arguments, so it has to be created with
        // a bundle, as newInstance does. Tracks passed in are shown at once with no fetch and no
        // loading indicator; otherwise the loading indicator stays up until the observer receives
        // an error or success payload.
        if (requireArguments().containsKey("intent_tracks")) {
            // The list comes from a Parcelable array list, so Track must be Parcelable.
            tracks = requireArguments().getParcelableArrayList<Track>("intent_tracks") as List<Track>
            updateUI()
        } else {
            UtilMethods.showLoading(requireContext())
            makeAPICall()
        }
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed. A
        // newly created view receives the last payload again, because LiveData delivers its
        // current value to new observers.
        itemTrackListViewModel?.trackListLiveData?.observe(
            viewLifecycleOwner,
            { payload ->
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing =
                        false
                }
                // A loading payload only prints; the spinner is still cleared above because that
                // check runs for every payload.
                if (payload.status === ApiPayload.Status.LOADING) {
                    println("Data is loading...")
                } else if (payload.status === ApiPayload.Status.ERROR) {
                    var errorTitle: String
                    UtilMethods.hideLoading()
                    // An HttpException has its status code and text logged under the generic error
                    // title. Any other exception gets the unexpected-error title. Either way the
                    // same content message is shown.
                    if (payload.exception is HttpException) {
                        val e = payload.exception as HttpException
                        e.printStackTrace()
                        val statusCode: Int = e.code()
                        val errorMessage: String? = e.message()
                        UtilMethods.printLogInfo(
                            "ItemTrackListFragment",
                            "Fetched Failed: $statusCode  ${errorMessage ?: ""} "
                        )
                        errorTitle = getString(R.string.error_title)

                    } else {
                        // Assumes an error payload always carries an exception; a null one throws
                        // here.
                        payload.exception!!.printStackTrace()
                        errorTitle = getString(R.string.unexpected_error_title)
                    }
                    requireActivity().displayErrorMessage(errorTitle, getString(R.string.content_get_error))

                } else if (payload.status === ApiPayload.Status.SUCCESS) {
                    UtilMethods.hideLoading()
                    // Assumes a success payload always carries data. An empty list shows the
                    // no-content message and leaves the header and list as they were.
                    tracks = payload.data!!
                    if (tracks.isNotEmpty()) {
                        updateUI()
                    } else {
                        requireActivity().displayErrorMessage(
                            getString(R.string.no_content_title),
                            getString(R.string.item_track_list_not_found)
                        )
                    }
                }
            })
    }

    /**
     * Nothing is returned here; the result reaches the screen only through trackListLiveData and
     * the observer in onViewCreated.
     */
    private fun makeAPICall() {
        if(arguments != null && requireArguments().containsKey(
                "intent_options")) {
            // Query options are built from the same arguments bundle; without "intent_options" an
            // empty map is sent, so the fetch has no filters.
            itemTrackListViewModel?.fetchTracks(
                getQueryOptions(requireArguments())
            )
        } else {
            itemTrackListViewModel?.fetchTracks(
                mutableMapOf<String, String>()
            )
        }
    }

    private fun updateUI() {
        // Asks the activity to rebuild the menu so onPrepareOptionsMenu sets the download item
        // from the current track.
        requireActivity().invalidateOptionsMenu()
        // If several tracks are started, findAny does not promise which one is returned; if none
        // is, the result is null. Stream requires API level 24 or higher.
        startedTrack = tracks.stream().filter { track: Track ->
            track.isStarted
        }.findAny().orElse(null)
        if (startedTrack != null) {
            titleTextView.text = startedTrack!!.itemNumber
            val namelocation = String.format(
                resources.getString(R.string.item_track_list_name_location),
                startedTrack!!.name, startedTrack!!.location
            )
            nameLocationTextView.text = namelocation
            startDateTextView.text = startedTrack!!.displayDate
            // Only type "Book" shows the description, and only a "Book" with a non-empty video URL
            // shows the video preview instead of the image.
            if (startedTrack!!.type == "Book") {
                bookDescrTextView.visibility = View.VISIBLE
            } else {
                bookDescrTextView.visibility = View.GONE
            }
            if(startedTrack!!.type == "Book" && startedTrack!!.formatVideoUrl.isNotEmpty()) {
                itemImageView.visibility = View.GONE
                videoView.visibility = View.VISIBLE
                UtilMethods.displayVideoImage(startedTrack!!.formatVideoUrl, videoPlayerImage)
            } else {
                itemImageView.visibility = View.VISIBLE
                videoView.visibility = View.GONE
                // The placeholder is default_track_card for type "Card" and default_track_book for
                // every other type. Example: a "Book" with an empty video URL takes this branch
                // and gets default_track_book.
                loadImageFromUrl(itemImageView, startedTrack!!.formatImageUrl, if (startedTrack!!.type == "Card") R.drawable.default_track_card else R.drawable.default_track_book)
            }

            actionBarTextView.text = startedTrack!!.actionBarText
            // All tracks, including the started one, become parent rows; the adapter gets its own
            // ArrayList copy of the list.
            recyclerView.adapter = TrackAdapter(ArrayList(tracks))

        } else {
            // With no started track, the header and list keep whatever they showed before and only
            // the error message is shown.
            UtilMethods.printLogInfo("ItemTrackListFragment", "not started track")
            requireActivity().displayErrorMessage(getString(R.string.item_track_list_error_title), getString(R.string.item_track_list_error_text))
        }
    }


    /**
     * Parent rows are tracks and child rows are their TrackMessage entries. It is an inner class
     * so that its bindings can use the fragment's getString, startActivity, requireActivity and
     * goToBottom.
     */
    inner class TrackAdapter(parents: ArrayList<Track>) :
        ExpandableRecyclerViewAdapter<TrackMessage, Track, TrackAdapter.PViewHolder, TrackAdapter.CViewHolder>(
            parents,
            ExpandableRecyclerViewAdapter.ExpandingDirection.VERTICAL
        ) {
        override fun onCreateParentViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PViewHolder {
            val v: View =
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_item_track, parent, false)
            return PViewHolder(v)
        }

        override fun onCreateChildViewHolder(
            child: ViewGroup,
            viewType: Int
        ): CViewHolder {
            val v: View = LayoutInflater.from(child.context).inflate(R.layout.list_item_item_track_sub, child, false)
            return CViewHolder(v)
        }

        override fun onBindParentViewHolder(
            parentViewHolder: PViewHolder,
            expandableType: Track,
            position: Int
        ) {
            // A parent row shows only the track's title.
            parentViewHolder.itemView.findViewById<TextView>(R.id.name_locationTV).text = expandableType.title
        }

        override fun onBindChildViewHolder(
            childViewHolder: CViewHolder,
            expandedType: TrackMessage,
            expandableType: Track,
            position: Int
        ) {
            childViewHolder.itemView.findViewById<TextView>(R.id.message).text = expandedType.message
            // The send button is shown per track from receiveMsgs; its listener is still attached
            // when it is hidden, but a GONE view cannot be clicked.
            if(expandableType.receiveMsgs) {
                childViewHolder.itemView.findViewById<View>(R.id.sendMsgBtn).visibility = View.VISIBLE
            } else {
                childViewHolder.itemView.findViewById<View>(R.id.sendMsgBtn).visibility = View.GONE
            }
            childViewHolder.itemView.findViewById<View>(R.id.sendMsgBtn).setOnClickListener {
                // The placeholders are filled, in the format string's order, with the app name, a
                // fixed contact address, the track's type and its itemNumber.
                val body: String = String.format(getString(R.string.item_track_email_body), getString(R.string.app_name), "contact@mail.example",expandableType.type, expandableType.itemNumber)
                // The extras go to SendEmailActivity under these exact keys, and the member's
                // email is passed as the recipient.
                val intent = SendEmailActivity.newIntent(requireActivity())
                intent.putExtra("intent_title", getString(R.string.send_email_item_track_title))
                intent.putExtra("intent_message_prompt", getString(R.string.send_email_item_track_message_prompt))
                intent.putExtra("intent_email", expandableType.memberEmail)
                intent.putExtra("intent_subject",getString(R.string.item_track_email_message_subject))
                intent.putExtra("intent_descr",getString(R.string.item_track_email_descr))
                intent.putExtra("intent_body", body)
                startActivity(intent)
            }
            // The edit button appears only for a logged-in user whose stored "username_key"
            // exactly matches the track's memberEmail; the String comparison is case-sensitive.
            if(UserPreferences.loginStatus() && UserPreferences.getPreference("username_key") == expandableType.memberEmail) {
                childViewHolder.itemView.findViewById<View>(R.id.editBtn).visibility = View.VISIBLE
            } else {
                childViewHolder.itemView.findViewById<View>(R.id.editBtn).visibility = View.GONE
            }
            // The whole Track is passed to showUpdateTrack, not just the message that was tapped.
            childViewHolder.itemView.findViewById<View>(R.id.editBtn).setOnClickListener {
                (requireActivity() as TrackNowActivity).showUpdateTrack(expandableType)
            }
        }

        override fun onExpandableClick(
            expandableViewHolder: PViewHolder,
            expandableType: Track
        ) {
            // Tracks without children do not rotate the arrow or scroll.
            if (expandableType.expandingItems.size == 0) return
            val rotate =
                RotateAnimation(360f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotate.duration = 300
            rotate.fillAfter = true
            expandableViewHolder.itemView.findViewById<ImageView>(R.id.list_item_arrow).startAnimation(rotate)
            // Scrolls so the newly expanded child rows come into view at the bottom of the
            // content.
            goToBottom()
        }


        /**
         * Tapping a child row does nothing; its actions live on the send and edit buttons bound
         * above.
         */
        override fun onExpandedClick(
            expandableViewHolder: PViewHolder,
            expandedViewHolder: CViewHolder,
            expandedType: TrackMessage,
            expandableType: Track
        ) {

        }

        /**
         * Both holders add nothing to their bases, so binding finds views with findViewById on
         * each bind.
         */
        inner class PViewHolder(v: View) : ExpandableRecyclerViewAdapter.ExpandableViewHolder(v)
        inner class CViewHolder(v: View) : ExpandableRecyclerViewAdapter.ExpandedViewHolder(v)
    }

    fun goToBottom() {
        // Posting waits until after the next layout pass, so newly expanded rows count toward the
        // height. The extra 200 past the content's bottom is clamped by NestedScrollView to its
        // maximum scroll.
        scrollView.post(Runnable { scrollView.scrollTo(0, scrollView.getChildAt(0).bottom + 200) })
    }

    companion object {
        /**
         * The bundle becomes the arguments that onViewCreated reads for "intent_tracks" and
         * makeAPICall reads for "intent_options". Because arguments survive recreation, a
         * recreated fragment uses the same source again.
         */
        fun newInstance(bundle: Bundle): TrackListFragment {
            val fragment = TrackListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
