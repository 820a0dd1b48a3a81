/*
 * Shows one summit and the speakers attached to it. onCreateView inflates the layout and caches
 * its views. onViewCreated then observes the activity-scoped ContentViewModel, and each emission
 * is cast to Summit and rendered by updateUI. That rendering fills the text fields, shows either a
 * video thumbnail or a still image, and rebuilds the speaker list. Tapping a speaker row goes
 * through the holder's onClick to the host activity's Callbacks, which receives both the speaker
 * and the current summit. The host must implement Callbacks and extend BaseActivity.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.content.Context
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.Summit
import com.zalnolia.divorceddadvocate.data.SummitSpeakerContent
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel

class SummitContentFragment : Fragment() {

    private lateinit var titleTextView: TextView
    private lateinit var descrTextView: TextView
    private lateinit var noteTextView: TextView
    private lateinit var videoView: View
    private lateinit var videoPlayerImage: ImageView
    private lateinit var summitImage: ImageView
    private lateinit var hostImage: ImageView
    private lateinit var recyclerView: RecyclerView

    private lateinit var emptyTextView: TextView
    private lateinit var summit: Summit
    /**
     * Set in onAttach from the host context and read only when a speaker row is clicked.
     */
    private var callbacks: Callbacks? = null

    interface Callbacks {
        fun onSpeakerSelected(speaker: SummitSpeakerContent, summit: Summit)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Callbacks makes this cast throw ClassCastException as
        // soon as the fragment attaches.
        callbacks = context as Callbacks?
    }

    override fun onCreateView(layoutInflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        val view = layoutInflater.inflate(R.layout.fragment_summit_content, parent, false)

        titleTextView = view.findViewById(R.id.title)
        descrTextView = view.findViewById(R.id.descr)
        noteTextView = view.findViewById(R.id.note)

        videoView = view.findViewById(R.id.video_view)
        videoPlayerImage = view.findViewById(R.id.video_image)
        summitImage = view.findViewById(R.id.image_view)
        hostImage = view.findViewById(R.id.profile_image)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)

        emptyTextView = view.findViewById(R.id.empty)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The listener reads summit when the tap happens, so it plays whatever summit arrived
        // last. An empty video URL makes the tap do nothing.
        videoView.setOnClickListener {
            if (summit.formatContentVideoUrl.isNotEmpty()) {
                startActivity(VideoPlayerActivity.newIntent(requireContext(), Uri.parse(summit.formatContentVideoUrl)))
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_summit_content_text))
        (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_summit_content_text)

        // Scoping the provider to the activity gives this fragment the same ContentViewModel
        // instance the activity and its other fragments use, so content set elsewhere reaches this
        // screen.
        val contentViewModel = ViewModelProvider(requireActivity())[ContentViewModel::class.java]
        // The observer is bound to viewLifecycleOwner, so updates stop reaching views that
        // onDestroyView has released.
        contentViewModel.mContent.observe(viewLifecycleOwner, {
            // Content that is not a Summit makes this cast throw.
            summit = it as Summit
            updateUI()
        })
    }

    private fun updateUI() {
        titleTextView.text = summit.title
        descrTextView.text = summit.summitMsg
        noteTextView.text = summit.notes
        // TextUtils.isEmpty is true for both null and "". For example, a summit whose video URL is
        // "" shows summitImage and hides videoView. A non-empty URL does the opposite and loads a
        // thumbnail into videoPlayerImage.
        if (TextUtils.isEmpty(summit.formatContentVideoUrl)) {
            summitImage.visibility = View.VISIBLE
            videoView.visibility = View.GONE

            loadImageFromUrl(summitImage, summit.formatImageUrl, R.drawable.default_not_available)
        } else {
            summitImage.visibility = View.GONE
            videoView.visibility = View.VISIBLE
            UtilMethods.displayVideoImage(summit.formatContentVideoUrl, videoPlayerImage)
        }
        // The host photo is loaded in both branches, with default_profile as the fallback
        // drawable.
        loadImageFromUrl(hostImage, summit.formatImageHostUrl, R.drawable.default_profile)

        // Only speakers with both a content id and a profile id are listed
        val filteredSpeakerList = summit.speakerContents.filter {
            (it.id.isNotEmpty() && it.profile.id.isNotEmpty())
        }
        when {
            filteredSpeakerList.isNotEmpty() -> {
                // A new adapter is built on every update, so the list always matches the latest
                // summit. For example, three speakers where one has an empty profile id give two
                // rows.
                val adapter = SummitSpeakerAdapter(filteredSpeakerList)
                recyclerView.adapter = adapter
                // Undoes the empty state an earlier summit without speakers left.
                recyclerView.visibility = View.VISIBLE
                emptyTextView.visibility = View.GONE
            }
            else -> {
                recyclerView.visibility = View.GONE
                // The empty-state text is set here rather than in the layout, so it is filled
                // whenever this branch runs.
                emptyTextView.text = getString(R.string.no_speakers_text)
                emptyTextView.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Each holder looks up its three views once, then reuses them across every bind.
     */
    private inner class SummitSpeakerHolder(view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {
        private val titleTextView: TextView = itemView.findViewById(R.id.title)
        private val descrTextView: TextView = itemView.findViewById(R.id.descr)
        private val itemImage: ImageView = itemView.findViewById(R.id.image)

        private lateinit var speaker: SummitSpeakerContent

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(speaker: SummitSpeakerContent) {
            // Holders are recycled between positions, so the speaker is stored on each bind.
            // onClick then reports the row as it is currently shown.
            this.speaker = speaker
            titleTextView.text = speaker.profile.name
            descrTextView.text = speaker.videoDescr
            loadImageFromUrl(itemImage, speaker.profile.formatProfileImageUrl, R.drawable.default_profile)

        }

        override fun onClick(view: View) {
            // summit is the fragment's field, read at click time, so the callback gets the summit
            // now displayed and not one captured at bind.
            callbacks?.onSpeakerSelected(speaker, summit)
        }

    }

    private inner class SummitSpeakerAdapter(
        var speakers: List<SummitSpeakerContent>
    ) : RecyclerView.Adapter<SummitSpeakerHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SummitSpeakerHolder {
            // Inside this inner class, layoutInflater resolves to the enclosing fragment's
            // inflater.
            val view = layoutInflater.inflate(R.layout.list_item_three, parent, false)
            return SummitSpeakerHolder(view)

        }

        override fun onBindViewHolder(holder: SummitSpeakerHolder, position: Int) {
            val speaker = speakers[position]
            holder.bind(speaker)
        }

        override fun getItemCount() = speakers.size

    }

    companion object {
        /**
         * The fragment takes no arguments, because its content arrives through ContentViewModel.
         */
        fun newInstance(): SummitContentFragment {
            return SummitContentFragment()
        }
    }

}
