/*
 * Runs a password-reset screen: the user types an email, the click handler checks it, and
 * ForgotViewModel is asked to reset the password. Views are bound in onCreateView, the click
 * listener is attached in onStart, and onViewCreated registers an observer on forgotLiveData that
 * reacts to each result. Submitting hides the button and shows the progress view, and an error
 * swaps them back. On success a dialog sends the user back to login with the arguments the
 * fragment was created with.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.RegisterActivity
import com.zalnolia.divorceddadvocate.utilities.AlertDialogHelper
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.isValidEmail
import com.zalnolia.divorceddadvocate.utilities.validate
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.ForgotViewModel
import retrofit2.HttpException

private const val TAG = "ForgotPasswordFragment"

/**
 * A simple [Fragment] subclass.
 * Use the [ForgotPasswordFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ForgotPasswordFragment : Fragment() {

    companion object {
        /**
         * The bundle becomes the fragment's arguments, which the success dialog later passes to
         * showLogin through requireArguments, so a fragment built without this factory would throw
         * there.
         */
        fun newInstance(bundle: Bundle) =
            ForgotPasswordFragment().apply {
                arguments = bundle
            }
    }

    /**
     * Obtained in onCreate through a ViewModelProvider scoped to this fragment, so the same view
     * model and its live data outlive configuration changes.
     */
    private var forgotViewModel: ForgotViewModel? = null
    private lateinit var emailEditText: EditText
    private lateinit var submitButton: Button
    private lateinit var progressLoading: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        forgotViewModel = ViewModelProvider(this).get(ForgotViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_login_forgot, container, false)
        emailEditText = view.findViewById(R.id.emailET)
        submitButton = view.findViewById(R.id.submitBtn)
        progressLoading = view.findViewById(R.id.progress_send)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Setting the listener again on each start replaces the earlier one, so handlers do not
        // pile up.
        submitButton.setOnClickListener {
            validate(emailEditText, getString(R.string.registration_email_validation_error)) {
                isValidEmail(it)
            }
            // The request is sent only when the field has no error after validate has run the
            // email check.
            if (emailEditText.error == null) {
                progressLoading.visibility = View.VISIBLE
                submitButton.visibility = View.GONE
                forgotViewModel?.resetPassword(mapOf("email" to emailEditText.text.toString()))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).drawer!!.showBackButton(true)
        (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_forgot_password_text)
        // Tying the observer to viewLifecycleOwner drops it when the view is destroyed, so a
        // rebuilt view does not gain duplicate observers.
        forgotViewModel?.forgotLiveData?.observe(viewLifecycleOwner, {
            if (it.status == ApiPayload.Status.LOADING) {
                // Data is loading
                println("Data is loading...")
            } else if (it.status == ApiPayload.Status.ERROR) {
                progressLoading.visibility = View.GONE
                submitButton.visibility = View.VISIBLE
                // Something went wrong error occurred
                when {
                    // HTTP failures log the status code and message, while any other exception
                    // gets an unexpected-error title; both show the same content text.
                    it.exception is HttpException -> {
                        it.exception.printStackTrace()
                        val errorCode = it.exception.code()
                        val errMsg: String = it.exception.message() ?: ""
                        UtilMethods.printLogInfo("ForgotPasswordFragment", "Forgot Password Failed: $errorCode  $errMsg ")
                        requireActivity().displayErrorMessage(getString(R.string.error_title), getString(R.string.content_get_error))
                    }
                    else -> {
                        it.exception!!.printStackTrace()
                        requireActivity().displayErrorMessage(getString(R.string.unexpected_error_title), getString(R.string.content_get_error))
                    }
                }
            } else if (it.status == ApiPayload.Status.SUCCESS) {
                UtilMethods.hideLoading()
                UtilMethods.printLogInfo("ForgotPasswordFragment", "Email found")

                val context: Context = requireContext()
                val helper = AlertDialogHelper(
                    context,
                    context.getString(R.string.forgot_successful_title),
                    context.getString(R.string.forgot_successful_msg)
                )
                // Confirming assumes the host is a RegisterActivity and hands it the original
                // arguments to return to the login screen.
                helper.positiveButton("Ok") {
                    (activity as RegisterActivity).showLogin(requireArguments())
                }
                helper.create().show()
            }
        })
    }


}
