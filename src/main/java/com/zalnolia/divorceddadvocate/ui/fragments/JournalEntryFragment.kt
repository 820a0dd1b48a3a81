/*
 * Shows one journal record taken from the activity-scoped ContentViewModel: its title, up to five
 * question and answer pairs, and a tappable action bar link. onCreateView binds the view
 * references, then onViewCreated sets the toolbar title and analytics screen name and observes
 * mContent, storing each record in jRecord and redrawing through updateUI. onStart attaches the
 * action bar click handler, and the email menu item builds its message from the text the views
 * currently show. jRecord is lateinit and set only by the observer, so the click handler and
 * updateUI need content to have arrived first.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.content.ActivityNotFoundException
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
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.JournalRecord
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel

class JournalEntryFragment() : Fragment() {

    /**
     * Assigned only in the mContent observer; reading it before the first emission throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var jRecord: JournalRecord
    private lateinit var titleTextView: TextView
    private lateinit var question1TextView: TextView
    private lateinit var question2TextView: TextView
    private lateinit var question3TextView: TextView
    private lateinit var question4TextView: TextView
    private lateinit var question5TextView: TextView
    private lateinit var answer1TextView: TextView
    private lateinit var answer2TextView: TextView
    private lateinit var answer3TextView: TextView
    private lateinit var answer4TextView: TextView
    private lateinit var answer5TextView: TextView
    /**
     * Containers for each question and its answer; setting one to GONE hides both texts together
     * and frees their layout space.
     */
    private lateinit var question1LL: View
    private lateinit var question2LL: View
    private lateinit var question3LL: View
    private lateinit var question4LL: View
    private lateinit var question5LL: View
    /**
     * The clickable row; a tap opens the record's URL only when both the URL and actionBarText are
     * non-empty.
     */
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView


    companion object {
        /**
         * Takes no arguments because the record comes from the shared ViewModel, not from fragment
         * arguments.
         */
        fun newInstance() = JournalEntryFragment()
    }


    /**
     * Each of the five slots follows the same rule: TextUtils.isEmpty treats null and "" alike, so
     * either one hides the slot, and only visible slots get new text.
     */
    private fun updateUI(){
        titleTextView.text = jRecord.title
        actionBarTextView.text = jRecord.actionBarText

        if (TextUtils.isEmpty(jRecord.question1)){
            question1LL.visibility = View.GONE
        }
        else {
            question1LL.visibility = View.VISIBLE
            // The question goes through customizeJournalQuestion together with the label string,
            // and that combined text is what the email handler later reads back from the view.
            question1TextView.text = UtilMethods.customizeJournalQuestion(requireContext(), getString(R.string.journal_question_label), jRecord.question1)
            answer1TextView.text = jRecord.answer1
        }

        if (TextUtils.isEmpty(jRecord.question2)){
            question2LL.visibility = View.GONE
        }
        else {
            question2LL.visibility = View.VISIBLE
            question2TextView.text = UtilMethods.customizeJournalQuestion(requireContext(), getString(R.string.journal_question_label), jRecord.question2)
            answer2TextView.text = jRecord.answer2
        }

        if (TextUtils.isEmpty(jRecord.question3)){
            question3LL.visibility = View.GONE
        }
        else {
            question3LL.visibility = View.VISIBLE
            question3TextView.text = UtilMethods.customizeJournalQuestion(requireContext(), getString(R.string.journal_question_label), jRecord.question3)
            answer3TextView.text = jRecord.answer3
        }

        if (TextUtils.isEmpty(jRecord.question4)){
            question4LL.visibility = View.GONE
        }
        else {
            question4LL.visibility = View.VISIBLE
            question4TextView.text = UtilMethods.customizeJournalQuestion(requireContext(), getString(R.string.journal_question_label), jRecord.question4)
            answer4TextView.text = jRecord.answer4
        }

        if (TextUtils.isEmpty(jRecord.question5)){
            question5LL.visibility = View.GONE
        }
        else {
            question5LL.visibility = View.VISIBLE
            question5TextView.text = UtilMethods.customizeJournalQuestion(requireContext(), getString(R.string.journal_question_label),
                jRecord.question5
            )
            answer5TextView.text = jRecord.answer5
        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.opt_email, menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call the fragment never receives onCreateOptionsMenu, so the email item
        // would not appear.
        setHasOptionsMenu(true)
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_journal_entry, container, false)

        titleTextView = view.findViewById(R.id.title)
        question1TextView = view.findViewById(R.id.question1)
        question2TextView = view.findViewById(R.id.question2)
        question3TextView = view.findViewById(R.id.question3)
        question4TextView = view.findViewById(R.id.question4)
        question5TextView = view.findViewById(R.id.question5)
        answer1TextView = view.findViewById(R.id.answer1)
        answer2TextView = view.findViewById(R.id.answer2)
        answer3TextView = view.findViewById(R.id.answer3)
        answer4TextView = view.findViewById(R.id.answer4)
        answer5TextView = view.findViewById(R.id.answer5)
        question1LL = view.findViewById(R.id.question1LL)
        question2LL = view.findViewById(R.id.question2LL)
        question3LL = view.findViewById(R.id.question3LL)
        question4LL = view.findViewById(R.id.question4LL)
        question5LL = view.findViewById(R.id.question5LL)
        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)


        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The body is built from the TextViews rather than from jRecord, so the question texts
        // carry the label added in updateUI.
        if (item.getItemId() == R.id.menu_item_email) {

            val title = titleTextView.text.toString()
            val subjectText = getString(R.string.journal_email_subject)
            val q1: String = question1TextView.text.toString()
            // Four spaces indent each answer under its question; for answer "Yes" the string is "
            // Yes".
            val a1: String = "    " + answer1TextView.text
            val q2: String = question2TextView.text.toString()
            val a2: String = "    " + answer2TextView.text
            val q3: String = question3TextView.text.toString()
            val a3: String = "    " + answer3TextView.text
            val q4: String = question4TextView.text.toString()
            val a4: String = "    " + answer4TextView.text
            val q5: String = question5TextView.text.toString()
            val a5: String = "    " + answer5TextView.text

            // The format string receives eleven arguments in this order: title, then q1, a1
            // through q5, a5; its placeholders have to match that order and count.
            val bodyText = String.format(getString(R.string.journal_email_body), title, q1, a1, q2, a2, q3, a3, q4, a4, q5, a5)


            // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle mailto
            // links, and the subject and body go in as extras.
            val emailIntent = Intent(Intent.ACTION_SENDTO)
                    .setData(Uri.parse("mailto:"))
                    .putExtra(Intent.EXTRA_SUBJECT, subjectText)
                    .putExtra(Intent.EXTRA_TEXT, bodyText)

            try {
                startActivity(Intent.createChooser(emailIntent, "Choose an email client from..."))
            }
            catch (e: ActivityNotFoundException) {
                UtilMethods.showLongToast(requireContext(), "No email client installed.")
            }
            // Returning true marks the item as handled, so the superclass is not consulted.
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onStart() {
        // The listener is set again on every start and replaces the earlier one; it reads jRecord
        // only when tapped, so it always uses the latest record.
        super.onStart()

        //Call Action Bar
        actionBarView.setOnClickListener{
            // Both checks must pass; an empty URL or empty label leaves the tap with no effect.
            if (!TextUtils.isEmpty(jRecord.formatActionBarUrl)){
                if (!TextUtils.isEmpty(jRecord.actionBarText)){
                    val webPage = Uri.parse(jRecord.formatActionBarUrl)
                    startActivity(BrowserActivity.newIntent(requireContext(), webPage))
                }
            }

        }

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_journal_entry_selected_text))
        (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_journal_entry_selected_text)


        // Scoping to the activity gives this fragment the same ContentViewModel instance that
        // other fragments of the activity use.
        val contentViewModel = ViewModelProvider(requireActivity()).get(ContentViewModel::class.java)
        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed. The
        // cast throws ClassCastException if the content is not a JournalRecord.
        contentViewModel.mContent.observe(viewLifecycleOwner, { content ->
            jRecord = content as JournalRecord
            updateUI()
        })
    }
}
