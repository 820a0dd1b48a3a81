/*
 * A form screen takes a name, a reply email and a message, checks them, and hands a prefilled
 * email to an email app. Everything it shows and sends comes from the argument Bundle set through
 * newInstance, read by string keys. onCreateView binds the views, onViewCreated fills them from
 * the arguments, and the submit menu item runs validation and then sendEmail. After sendEmail
 * launches the chooser, the host activity is finished.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.isValidEmail
import com.zalnolia.divorceddadvocate.utilities.validate

class SendEmailFragment : Fragment() {

    /**
     * These are assigned in onCreateView, so any use before the view exists throws an
     * UninitializedPropertyAccessException.
     */
    private lateinit var nameEditText: EditText
    private lateinit var emailEditText: EditText
    private lateinit var bodyPromptTextView: TextView
    private lateinit var bodyEditText: EditText
    private lateinit var descrTextView: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false lets the fragment manager attach the view to the container later, instead
        // of inflate doing it now.
        val view: View = inflater.inflate(R.layout.fragment_send_email,
            container, false)

        nameEditText = view.findViewById(R.id.nameET)
        emailEditText = view.findViewById(R.id.emailET)
        bodyPromptTextView = view.findViewById(R.id.bodyPromptTV)
        bodyEditText = view.findViewById(R.id.bodyET)
        descrTextView = view.findViewById(R.id.descrTV)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as BaseActivity).drawer!!.showBackButton(true)

        // A missing "intent_title" leaves the title empty, and that same empty string is logged as
        // the analytics screen name.
        val title = requireArguments().getString("intent_title") ?: ""
        (activity as BaseActivity).supportActionBar?.title = title
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(title)

        bodyPromptTextView.text = requireArguments().getString("intent_message_prompt") ?: ""

        // The description row is hidden only when the key is absent; a key with a null value shows
        // an empty text instead.
        if (requireArguments().containsKey("intent_descr")) {
            descrTextView.text = requireArguments().getString("intent_descr") ?: ""
        } else {
            descrTextView.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment must opt in here, or onCreateOptionsMenu and the submit item are never
        // called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.opt_submit, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_submit -> {

                // name
                val nameErrorMessage: String = getString(R.string.registration_name_validation_error)
                // Each validate call gets the error text plus a predicate on the field's text; all
                // three run, so every failing field is flagged at once.
                nameEditText.validate(nameErrorMessage) { s -> s.isNotEmpty() }

                // email
                val emailErrorMessage: String = getString(R.string.registration_email_validation_error)
                emailEditText.validate(emailErrorMessage) { s -> s.isValidEmail() }

                // body
                val passwordErrorMessage: String = getString(R.string.registration_password_validation_error)
                bodyEditText.validate(passwordErrorMessage) { s -> s.isNotEmpty() }

                // The email goes out only if no field has an error set after the three validate
                // calls above.
                if (nameEditText.error == null
                    && emailEditText.error == null
                    && bodyEditText.error == null)
                    sendEmail()
                // The submit press counts as handled even when validation fails and nothing is
                // sent.
                true
            }
            else -> {
                // The user's action isn't recognized.
                // Invoke the superclass to handle it.
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun sendEmail() {
        // A missing "intent_email" yields a single empty recipient rather than no recipients.
        val recipients: Array<String> = arrayOf(requireArguments().getString("intent_email") ?: "")
        val subject: String = requireArguments().getString("intent_subject") ?: ""
        var message: String = requireArguments().getString("intent_body") ?: ""
        val nameString = nameEditText.text.toString()
        val emailString = emailEditText.text.toString()
        val promptString = requireArguments().getString("intent_message_prompt") ?: ""
        val body = bodyEditText.text

        // With arguments body "M" and prompt "P" and fields N, E and B, the text becomes "M",
        // blank line, "Name: N", blank line, "Email: E", blank line, "P B".
        message = "$message\n\nName: $nameString\n\nEmail: $emailString\n\n$promptString $body"

        // ACTION_SENDTO with a bare mailto: URI limits matching apps to mail handlers, and the
        // recipients travel in EXTRA_EMAIL.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:") //only email apps should handle this

        intent.putExtra(Intent.EXTRA_EMAIL, recipients)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, message)

        try {
            startActivity(
                Intent.createChooser(intent, "Choose an email client from...")
            )
        } catch (ex: ActivityNotFoundException) {
            // If no app can take the intent, a toast replaces the chooser, and the code still
            // continues on to finish the activity.
            UtilMethods.showLongToast(requireContext(), "No email client installed.")
        }

        // This runs whether or not the chooser started, so the form screen closes after every send
        // attempt.
        requireActivity().finish()
    }

    companion object {
        /**
         * The Bundle should carry the "intent_…" keys read above, since requireArguments throws
         * when no arguments are set.
         */
        fun newInstance(bundle: Bundle): SendEmailFragment {
            val fragment = SendEmailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
