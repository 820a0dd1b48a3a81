/*
 * Shows the member content screen: a tag filter spinner, buttons that open member list screens,
 * and a call-to-action bar that opens a URL. onCreateView inflates the layout and binds the views.
 * onViewCreated sets the action bar, may hide the tips button, and fills the description,
 * call-to-action label and URL from UserPreferences. onStart then fills the spinner and attaches
 * listeners. The spinner listener rewrites the shared parameters map, and each list button sends
 * that map as its options extra, so a click carries the filter selected most recently.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.ui.activities.ArticlesActivity
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.JournalsActivity
import com.zalnolia.divorceddadvocate.ui.activities.LessonsActivity
import com.zalnolia.divorceddadvocate.ui.activities.MessagesActivity
import com.zalnolia.divorceddadvocate.ui.activities.TipsActivity
import com.zalnolia.divorceddadvocate.ui.activities.TrackMyListActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideosActivity
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.UserPreferences

class MemberContentFragment : Fragment() {
    private lateinit var descrTextView: TextView
    private lateinit var videosBtn: Button
    private lateinit var articlesBtn: Button
    private lateinit var journalsBtn: Button
    private lateinit var lessonsBtn: Button
    private lateinit var trackingsBtn: Button
    private lateinit var tipsBtn: Button
    private lateinit var messagesBtn: Button
    private lateinit var tagSpinner: Spinner
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView

    /**
     * Stays empty until onViewCreated reads it from preferences; while it is empty, the action bar
     * click does nothing.
     */
    private var callToActionUrl: String = ""
    /**
     * Filter options shared by the spinner listener and the button handlers. After a selection it
     * holds exactly one entry: either member_content=true for "All" or tag_id for a specific tag.
     */
    private val parameters = HashMap<String, String>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_member_content, container, false)
        descrTextView = view.findViewById<TextView>(R.id.descr)

        videosBtn = view.findViewById<Button>(R.id.videos_btn)
        articlesBtn = view.findViewById<Button>(R.id.articles_btn)
        journalsBtn = view.findViewById<Button>(R.id.journals_btn)
        lessonsBtn = view.findViewById<Button>(R.id.lessons_btn)
        trackingsBtn = view.findViewById<Button>(R.id.trackings_btn)
        tipsBtn = view.findViewById<Button>(R.id.tips_btn)

        messagesBtn = view.findViewById<Button>(R.id.messages_btn)

        tagSpinner = view.findViewById<Spinner>(R.id.tagSP)

        actionBarView = view.findViewById<View>(R.id.callActionBar)
        actionBarTextView = view.findViewById<TextView>(R.id.callActionBarText)

        return view
    }

    /**
     * Runs each time the fragment starts, after onViewCreated, so the adapter and all listeners
     * are rebuilt on every start.
     */
    override fun onStart() {
        super.onStart()

        // Keeps only Content-category tags with non-blank names and sorts them before "All" is put
        // first. For example, Custody and Budget become All, Budget, Custody, so position 0 always
        // means no tag filter.
        var tags = mutableListOf<String>()
        for (tag in UserPreferences.getMemberTags()) {
            if (tag.name.trim().isNotEmpty() && tag.category == "Content")
                tags.add(tag.name)
        }
        tags.sort()

        // add the All for user selection
        tags.add(0, "All")

        // create the adapter and assign it to the spinner
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, tags)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        tagSpinner.adapter = adapter
        // The listener is attached after this call, and parameters stays as it was until
        // onItemSelected runs.
        tagSpinner.setSelection(0)

        // now set the listener to know when a tag is selected
        tagSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The spinner shows names only, so the tag is found again by name. If two Content
                // tags share a name, the first one in preference order wins.
                val selectedTag = parent.getItemAtPosition(position).toString()
                // Looks up by name among the member's Content tags, the ones offered above.
                val memberTag = UserPreferences.getMemberTags().firstOrNull { it.name == selectedTag && it.category == "Content" }

                // Clearing first ensures that member_content and tag_id are never sent together.
                parameters.clear()

                // check to see if ALL is selected
                if (tagSpinner.selectedItemPosition == 0) {
                    parameters["member_content"] = "true"
                } else {
                    parameters["tag_id"] = memberTag!!.id
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        videosBtn.setOnClickListener {
            // The same pattern is used for articles, journals, lessons and tips: the member list
            // type plus the current parameters map.
            var intent = VideosActivity.newIntent(requireActivity())
            intent.putExtra("intent_list_type", Constants.TYPE_LIST_MEMBER)
            intent.putExtra("intent_options", parameters)
            startActivity(intent)
        }

        articlesBtn.setOnClickListener {
            var intent = ArticlesActivity.newIntent(requireActivity())
            intent.putExtra("intent_list_type", Constants.TYPE_LIST_MEMBER)
            intent.putExtra("intent_options", parameters)
            startActivity(intent)
        }

        journalsBtn.setOnClickListener {
            var intent = JournalsActivity.newIntent(requireActivity())
            intent.putExtra("intent_list_type", Constants.TYPE_LIST_MEMBER)
            intent.putExtra("intent_options", parameters)
            startActivity(intent)
        }

        lessonsBtn.setOnClickListener {
            var intent = LessonsActivity.newIntent(requireActivity())
            intent.putExtra("intent_list_type", Constants.TYPE_LIST_MEMBER)
            intent.putExtra("intent_options", parameters)
            startActivity(intent)
        }

        trackingsBtn.setOnClickListener {
            // The tracking list opens with no list type or filter extras.
            startActivity(TrackMyListActivity.newIntent(requireActivity()))
        }

        tipsBtn.setOnClickListener {
            var intent = TipsActivity.newIntent(requireActivity())
            intent.putExtra("intent_list_type", Constants.TYPE_LIST_MEMBER)
            intent.putExtra("intent_options", parameters)
            startActivity(intent)
        }

        messagesBtn.setOnClickListener {
            var intent = MessagesActivity.newIntent(requireActivity())
            // Options are sent only when a specific tag is selected; with "All" the messages
            // screen gets no options extra.
            if (tagSpinner.selectedItemPosition > 0) {
                intent.putExtra("intent_options", parameters)
            }
            startActivity(intent)
        }

        // Opens the URL in the in-app browser only when both the URL and the bar's label text are
        // non-empty.
        actionBarView.setOnClickListener {
            // make sure the callToAction params are filled out
            if (!TextUtils.isEmpty(this.callToActionUrl)
                && !TextUtils.isEmpty(actionBarTextView.text.toString())
            ) {
                val parsedURI = Uri.parse(this.callToActionUrl)
                startActivity(BrowserActivity.newIntent(requireContext(), parsedURI!!))
            }
        }
    }

    /**
     * Runs before onStart, so callToActionUrl and the button layout are set before any listener
     * can read them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as BaseActivity).drawer!!.showBackButton(true)

        // set the event name
        ( requireActivity() as BaseActivity)
            .setCurrentScreenEventForAnalytics( getString(R.string.actionbar_member_content_text) )

        (activity as BaseActivity).supportActionBar?.title =
            getString(R.string.actionbar_member_content_text)

        // When the tip activation preference is false, tips is removed with GONE and trackings is
        // given full width with zero margins so it fills the row alone.
        if (!(UserPreferences.getBooleanPreference("tip_activation_key"))) {
            /*
             * hide the tips button and let the trackings button fill the row
             */
            val wrap = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            );
            wrap.setMargins(0, 0, 0, 0)
            trackingsBtn.layoutParams = wrap
            tipsBtn.visibility = View.GONE
        }

        // set the preference details
        descrTextView.text = UserPreferences.getPreference("member_descr_key")
        actionBarTextView.text = UserPreferences.getPreference("member_callactiontext_key")
        // The action bar click handler in onStart reads this value.
        this.callToActionUrl = UserPreferences.getPreference("member_callactionurl_key")
    }


    companion object {
        /**
         * Creates the fragment with no arguments; everything it shows is read from
         * UserPreferences.
         */
        fun newInstance(): MemberContentFragment {
            return MemberContentFragment()
        }
    }
}
