/*
 * Shows one message's title, call-to-action text and its sections as a vertical list. The message
 * comes from one of two places. Inside MessagesActivity it is pushed through the activity-scoped
 * ContentViewModel. Anywhere else it is fetched through MessageListViewModel, and the first
 * message returned is used. Both paths store the result in the shared message field and call
 * updateUI, which installs a MessageSectionAdapter whose holders fill and hide each section's
 * parts.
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
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Message
import com.zalnolia.divorceddadvocate.data.Section
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.MessagesActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.ui.drawer.Drawer
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel
import com.zalnolia.divorceddadvocate.viewmodels.MessageListViewModel
import retrofit2.HttpException

/**
 * Log tag used when an HTTP failure is reported in the fetch observer.
 */
private const val TAG = "MessageSectionListFragment"

class MessageSectionListFragment : Fragment() {

    /**
     * Scoped to this fragment; it runs the fetch and exposes messageListLiveData, which is used
     * only outside MessagesActivity.
     */
    private lateinit var messageViewModel: MessageListViewModel

    private lateinit var scrollView: NestedScrollView
    private lateinit var titleTextView: TextView
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView
    private lateinit var recyclerView: RecyclerView

    /**
     * Assigned by whichever observer fires first and replaced on later emissions; until then it is
     * uninitialized, which is why the action bar click listener checks isInitialized.
     */
    private lateinit var message: Message

    companion object {
        /**
         * The bundle becomes the fragment arguments; an "intent_options" entry in it is turned
         * into query options by makeAPICall.
         */
        fun newInstance(bundle: Bundle): MessageSectionListFragment {
            val fragment = MessageSectionListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created per fragment via ViewModelProvider(this), so it is not shared with the activity,
        // unlike the ContentViewModel obtained in onViewCreated.
        messageViewModel = ViewModelProvider(this).get(MessageListViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view =  inflater.inflate(R.layout.fragment_message_section_list, container, false)
        scrollView = view.findViewById(R.id.nestedScrollView)
        titleTextView = view.findViewById(R.id.title)
        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)

        recyclerView = view.findViewById(R.id.recycler_view)
        // A LinearLayoutManager with no orientation given lays rows out vertically.
        recyclerView.layoutManager = LinearLayoutManager(context)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The listener is set in onStart, after the view exists. It opens the browser only when
        // a message is shown and both the action bar URL and its text are non-empty.
        actionBarView.setOnClickListener{
            if (::message.isInitialized && !TextUtils.isEmpty(message.formatActionBarUrl)){
                if (!TextUtils.isEmpty(message.actionBarText)) {
                    val intent = BrowserActivity.newIntent(requireContext(), Uri.parse(message.formatActionBarUrl))
                    startActivity(intent)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assumes the host is a BaseActivity with a drawer already set; any other host or a null
        // drawer throws here.
        val drawer: Drawer = (activity as BaseActivity).drawer!!
        drawer.showBackButton(true)
        if (requireActivity() is MessagesActivity) {
            (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_message_selected_text))
            (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_message_selected_text)
            // Scoped to the activity, so it is the same ContentViewModel instance the activity
            // holds; its content is cast to Message, and any other content type would throw a
            // ClassCastException.
            val viewModel = ViewModelProvider(requireActivity()).get(ContentViewModel::class.java)
            viewModel.mContent.observe(viewLifecycleOwner) {
                message = it as Message
                updateUI()
            }
        } else {
            (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_message_featured_text))
            (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_message_featured_text)
            // The loading indicator is shown before the fetch starts and is hidden only in the
            // ERROR and SUCCESS branches; a LOADING status leaves it visible.
            val context = requireContext()
            UtilMethods.showLoading(context)
            makeAPICall()
            // Registering after makeAPICall still catches the result, because LiveData hands its
            // latest value to an observer once it becomes active.
            messageViewModel.messageListLiveData.observe(viewLifecycleOwner, Observer { msgResult ->
                if (msgResult.status === ApiPayload.Status.LOADING) {
                    println("Data is loading...")
                } else if (msgResult.status === ApiPayload.Status.ERROR) {
                    // do appropriate actions to let the user know an error has occurred
                    UtilMethods.hideLoading()
                    var errorTitle: String
                    var errorMessage: String
                    // HTTP failures log their status code and body message and get the general
                    // error title; every other failure gets the unexpected-error title. Both show
                    // the same content error text.
                    if(msgResult.exception is HttpException){
                        msgResult.exception.printStackTrace()
                        val statusCode =msgResult.exception.code()
                        val message = msgResult.exception.message() ?: ""
                        UtilMethods.printLogInfo(TAG, "Fetched Failed: $statusCode  $message ")
                        errorTitle =  getString(R.string.error_title)
                    } else {
                        // In this branch a non-null exception is required; a null exception here
                        // throws.
                        msgResult.exception!!.printStackTrace()
                        errorTitle =  getString(R.string.unexpected_error_title)
                    }
                    errorMessage =  getString(R.string.content_get_error)
                    requireActivity().displayErrorMessage(errorTitle, errorMessage)
                } else if (msgResult.status === ApiPayload.Status.SUCCESS) {
                    UtilMethods.hideLoading()
                    // Only the first message of the list is displayed; for example, a result of
                    // three messages shows index 0 alone. An empty list shows a no-content dialog
                    // instead.
                    if (msgResult.data!!.isNotEmpty()) {
                        message = msgResult.data[0]
                        updateUI()
                    } else {
                        requireActivity().displayErrorMessage(getString(R.string.no_content_title), getString(R.string.no_lesson_data_text))
                    }
                }
            })
        }
    }

    private fun makeAPICall() {
        // Defaults to an empty map, so the fetch still runs without extra query options when
        // arguments are absent or lack "intent_options".
        var extraOptions: Map<String, String> = mutableMapOf()
        if (arguments!= null && requireArguments().containsKey("intent_options")) {
            extraOptions = getQueryOptions(requireArguments())
        }
        messageViewModel.fetchMessages(extraOptions)
    }


    private fun updateUI() {
        // Title and action bar text are set before the section check, so they appear even when the
        // message has no sections.
        titleTextView.text = message.title
        actionBarTextView.text = message.actionBarText

        // With no sections, a dialog is shown and any adapter installed by an earlier update is
        // left in place.
        if (message.sections.isEmpty()) {
            requireActivity().displayErrorMessage(getString(R.string.no_content_title), getString(R.string.no_message_section_list_text))
        } else {
            // A new adapter over a copied list is installed on each update, so later changes to
            // message.sections do not reach the list already shown.
            recyclerView.adapter = MessageSectionAdapter(message.sections.toList())
        }
    }

    /**
     * An inner class, so bind can reach the fragment's scrollView, requireContext and
     * startActivity.
     */
    private inner class MessageSectionHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val headlineTextView: TextView = itemView.findViewById(R.id.headlineTV)
        private val titleTextView: TextView = itemView.findViewById(R.id.titleTV)
        private val textTextView: TextView = itemView.findViewById(R.id.textTV)

        private var videoPlayerView: View = itemView.findViewById(R.id.video_view)
        private var videoPlayerImage: ImageView = itemView.findViewById(R.id.video_image)
        private val sectionImage: ImageView = itemView.findViewById(R.id.image_view)
        private var questionTextView: TextView = itemView.findViewById(R.id.question_text)
        private var answerTextView: TextView = itemView.findViewById(R.id.answer_text)

        private lateinit var section: Section

        fun bind(section: Section) {
            this.section = section

            // Each optional part is hidden when its text is blank after trimming. Both branches
            // set visibility, because recycled holders would otherwise keep the previous section's
            // state; for example, a headline of "  " hides headline_view.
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

            if (section.formatVideoUrl.trim().isEmpty()) {
                videoPlayerView.visibility = View.GONE
            } else {
                videoPlayerView.visibility = View.VISIBLE
                // A preview image is shown for the video URL, and tapping the video area opens the
                // same URL in VideoPlayerActivity.
                UtilMethods.displayVideoImage(section.formatVideoUrl, videoPlayerImage)
                // The click listener is replaced on every bind, so a recycled holder opens the
                // current section's video rather than an earlier one's.
                videoPlayerView.setOnClickListener {
                    val intent = VideoPlayerActivity.newIntent(requireContext(), Uri.parse(section.formatVideoUrl))
                    startActivity(intent)
                }
            }
            if (section.formatImageUrl.trim().isEmpty()) {
                sectionImage.visibility = View.GONE
            } else {
                sectionImage.visibility = View.VISIBLE
                // Falls back to default_image as the placeholder drawable given to the loader.
                loadImageFromUrl(sectionImage, section.formatImageUrl, R.drawable.default_image)
            }

            // The ask-the-expert block needs both texts to be non-blank; a question with a blank
            // answer hides the whole block.
            if (section.question.trim().isNotEmpty() && section.answer.trim().isNotEmpty()) {
                itemView.findViewById<View>(R.id.askexpert_view).visibility = View.VISIBLE
                questionTextView.text = section.question
                answerTextView.text = section.answer
            } else {
                itemView.findViewById<View>(R.id.askexpert_view).visibility = View.GONE
            }

            // Moves focus back to the outer NestedScrollView after every bind.
            scrollView.requestFocus()
        }
    }

    private inner class MessageSectionAdapter(var sections: List<Section>) :
            RecyclerView.Adapter<MessageSectionHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageSectionHolder {
            val view = layoutInflater.inflate(R.layout.list_item_section, parent, false)
            return MessageSectionHolder(view)
        }

        override fun onBindViewHolder(holder: MessageSectionHolder, position: Int) {
            // Only the last row gets extra bottom space; with 5 sections, position 4 gets a margin
            // of 200 pixels and positions 0 to 3 get 0.
            if (position == itemCount - 1) {
                // RecyclerView.LayoutParams extends MarginLayoutParams, so the cast gives access
                // to bottomMargin.
                val params: ViewGroup.MarginLayoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                params.bottomMargin = 200
                holder.itemView.layoutParams = params
            } else {
                // A holder bound before to the last position loses its margin again.
                val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
                params.bottomMargin = 0
                holder.itemView.layoutParams = params
            }
            val section = sections[position]
            holder.bind(section)
        }

        /**
         * Equals the section count; updateUI never installs an adapter over an empty list.
         */
        override fun getItemCount() = sections.size
    }
}
