/*
 * Runs the member login screen: it validates the email and password fields, asks LoginViewModel to
 * log in and reacts to two LiveData streams in sequence. A successful login on loginLiveData
 * stores the tokens and calls fetchMember, whose result arrives on memberLiveData. A successful
 * member fetch saves the profile to preferences, sends push tags and an analytics event, then
 * shows a dialog that closes the host activity. Any failure brings the login button back and shows
 * a dialog chosen by HTTP status. A failed member fetch also logs the user out.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.app.Dialog
import android.content.Intent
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
import com.zalnolia.divorceddadvocate.data.Member
import com.zalnolia.divorceddadvocate.data.TokenResponse
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.MemberContentActivity
import com.zalnolia.divorceddadvocate.ui.activities.RegisterActivity
import com.zalnolia.divorceddadvocate.utilities.AlertDialogHelper
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.hideKeyboard
import com.zalnolia.divorceddadvocate.utilities.isValidEmail
import com.zalnolia.divorceddadvocate.utilities.validate
import com.zalnolia.divorceddadvocate.viewmodels.LoginViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.onesignal.OneSignal
import retrofit2.HttpException
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "LoginFragment"

class LoginFragment : Fragment() {

    private lateinit var emailEditText: EditText
    private lateinit var passwordEditText: EditText
    private lateinit var loginButton: Button
    private lateinit var progressLoading: View
    private lateinit var forgotView: View

    /**
     * Set in onCreate; each later call goes through ?. and is skipped while this is still null.
     */
    private var loginViewModel: LoginViewModel? = null

    companion object {
        /**
         * The bundle becomes the fragment's arguments, which requireArguments() reads later for
         * the forgot link and the "intent_item_track" key, so a fragment built without them throws
         * there.
         */
        fun newInstance(bundle: Bundle): LoginFragment {
            val fragment = LoginFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so both observers below read from the same instance and a
        // pending request survives a configuration change.
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every lateinit view field is bound here, before onViewCreated and onStart touch them.
        val root = inflater.inflate(R.layout.fragment_login, container, false)

        emailEditText = root.findViewById(R.id.emailET)
        passwordEditText = root.findViewById(R.id.passwordET)
        loginButton = root.findViewById(R.id.login)
        progressLoading = root.findViewById(R.id.progress_send)
        forgotView = root.findViewById(R.id.forgot)
        return root
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard(requireActivity())
    }

    override fun onStart() {
        super.onStart()
        // Listeners are set on every start and replace the ones from the previous start.
        loginButton.setOnClickListener {
            // Both validations run before the check below, so both fields can show their errors at
            // once; the check relies on validate leaving error null when the predicate passes.
            emailEditText.validate(getString(R.string.registration_email_validation_error)) {
                it.isValidEmail()
            }
            passwordEditText.validate(getString(R.string.registration_password_validation_error)) {
                it.isNotEmpty()
            }
            if (emailEditText.error == null && passwordEditText.error == null) {
                // The spinner replaces the button while the request is pending, so it cannot be
                // resubmitted; both observers restore it on error or success.
                progressLoading.visibility = View.VISIBLE
                loginButton.visibility = View.GONE
                // The email is trimmed but the password is sent exactly as typed, so spaces in it
                // count.
                loginViewModel?.fetchLogin(
                    mapOf(
                        "email" to emailEditText.text.toString().trim(),
                        "password" to passwordEditText.text.toString(),
                    )
                )
            }
        }

        // The host must be a RegisterActivity, or this cast throws when the link is tapped.
        forgotView.setOnClickListener {
            (activity as RegisterActivity).showForgot(requireArguments())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires a BaseActivity host with a non-null drawer, or this line throws.
        val activity: BaseActivity = activity as BaseActivity
        activity.drawer!!.showBackButton(true)
        activity.supportActionBar?.setTitle(getString(R.string.actionbar_member_login_text))
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed and
        // not duplicated when it is recreated.
        loginViewModel?.loginLiveData?.observe(this.viewLifecycleOwner) { payload ->

            if (payload.status === ApiPayload.Status.LOADING) {
                println("Data is loading...")
            } else if (payload.status === ApiPayload.Status.ERROR) {
                // Stays 0 when the exception is not an HttpException, which sends the when below
                // to its else branch.
                var responseCode = 0
                var dialog: Dialog? = null
                var errorMessage = ""
                progressLoading.visibility = View.GONE
                loginButton.visibility = View.VISIBLE

                if (payload.exception is HttpException) {

                    payload.exception.printStackTrace()
                    responseCode = payload.exception.code()
                    errorMessage = payload.exception.message() ?: ""
                    UtilMethods.printLogInfo(
                        "LoginFragment",
                        "Login Process Failed: ${responseCode}  $errorMessage "
                    )
                } else {
                    payload.exception!!.printStackTrace()
                }

                // For example, 400 shows the wrong credentials dialog, 500 shows a generic error,
                // and 401 or a network exception (code 0) shows the unexpected error message.
                when (responseCode) {
                    400 -> {
                        UtilMethods.printLogInfo(
                            "LoginFragment",
                            "Login Failed: email/password incorrect"
                        )
                        val alertDialogHelper = AlertDialogHelper(
                            requireContext(),
                            getString(R.string.login_unsuccessful_title),
                            getString(R.string.login_unsuccessful_msg)
                        )
                        alertDialogHelper.positiveButton("Ok") { }
                        dialog = alertDialogHelper.create()
                    }

                    500 -> {
                        requireActivity().displayErrorMessage(
                            getString(R.string.error_title),
                            getString(R.string.content_get_error)
                        )
                    }

                    else -> {
                        requireActivity().displayErrorMessage(
                            getString(R.string.unexpected_error_title),
                            getString(R.string.content_get_error)
                        )
                    }

                }
                // Only the 400 branch assigns dialog, so in the other cases this call does
                // nothing.
                dialog?.show()


            } else if (payload.status === ApiPayload.Status.SUCCESS) {

                // The tokens are stored first and then the member profile is requested with an
                // empty map; that result is handled by the memberLiveData observer.
                val tokenResponse: TokenResponse = payload.data as TokenResponse
                UserPreferences.saveAccessToken(tokenResponse.id_token)
                UserPreferences.saveRefreshToken(tokenResponse.refresh_token)
                loginViewModel?.fetchMember(mutableMapOf())
            }
        }

        loginViewModel?.memberLiveData?.observe(this.viewLifecycleOwner) { payload ->

            if (payload.status === ApiPayload.Status.LOADING) {
                println("Data is loading...")
            } else if (payload.status === ApiPayload.Status.ERROR) {
                // Unlike the login observer, this one calls UserPreferences.logout() before any UI
                // handling.
                var responseCode = 0
                var dialog: Dialog? = null
                var errorMessage = ""

                //Log out of account
                UserPreferences.logout()

                progressLoading.visibility = View.GONE
                loginButton.visibility = View.VISIBLE
                if (payload.exception is HttpException) {
                    payload.exception.printStackTrace()
                    responseCode = payload.exception.code()
                    errorMessage = payload.exception.message() ?: ""
                    UtilMethods.printLogInfo(
                        "LoginFragment",
                        "Member GET Failed: ${responseCode}  $errorMessage "
                    )
                } else {
                    // A failure without an HTTP status shows the unexpected error and returns
                    // early, so the code switch below is never reached with 0.
                    payload.exception!!.printStackTrace()
                    requireActivity().displayErrorMessage(
                        getString(R.string.unexpected_error_title),
                        getString(R.string.content_get_error)
                    )
                    return@observe
                }
                // Only 401 builds the credentials dialog; every other status shows a generic error
                // and returns, so the dialog is always assigned when the code reaches the show
                // call.
                when (responseCode) {
                    401 -> {
                        UtilMethods.printLogInfo(
                            "LoginFragment",
                            "Login Failed: email/password incorrect"
                        )
                        val alertDialogHelper = AlertDialogHelper(
                            requireContext(),
                            getString(R.string.login_unsuccessful_title),
                            getString(R.string.login_unsuccessful_msg)
                        )
                        alertDialogHelper.positiveButton("Ok") { }
                        dialog = alertDialogHelper.create()
                    }

                    else -> {
                        requireActivity().displayErrorMessage(
                            getString(R.string.error_title),
                            getString(R.string.content_get_error)
                        )
                        return@observe
                    }
                }
                dialog.show()


            } else if (payload.status === ApiPayload.Status.SUCCESS) {
                val member = payload.data as Member
                // The username saved here is the raw text of the email field, not the trimmed
                // value sent to the login request.
                UserPreferences.setPreference("authkey", member.token)
                UserPreferences.setPreference("namefield_key", member.memberName)
                UserPreferences.setPreference("username_key", emailEditText.text.toString())
                UserPreferences.replaceMemberTags(member.memberTags)
                OneSignal.sendTag(
                    "Name",
                    member.memberName
                )
                OneSignal.sendTag(
                    "Email",
                    emailEditText.text.toString()
                )
                // Tag codes are added first and course names fill the remaining slots, each added
                // with the value "Yes".
                val tags = member.getTagCodes
                val courseNames = member.getCourseNames
                val customData = JSONObject()
                try {
                    // Name and Email already count as two tags
                    var tagCount = 2
                    for (tag in tags) {
                        if (tag.trim().isEmpty()) {
                            continue
                        }
                        // With 9 non-blank tags and 3 course names, 8 tags are added before the
                        // count reaches 10, and the course loop stops at once. Blank entries are
                        // skipped without being counted, and a repeated key overwrites the earlier
                        // entry but still uses a slot.
                        if (tagCount == 10) { //Max Limit
                            break
                        }
                        customData.put(tag, "Yes")
                        tagCount++
                    }
                    for (courseName in courseNames) {
                        if (courseName.trim().isEmpty()) {
                            continue
                        }
                        if (tagCount == 10) { //Max Limit
                            break
                        }
                        customData.put(courseName, "Yes")
                        tagCount++
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                OneSignal.sendTags(customData)
                // The host must be a BaseActivity that provides firebaseAnalytics.
                val firebaseAnalytics = (requireActivity() as BaseActivity).firebaseAnalytics
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN) {
                    param(FirebaseAnalytics.Param.METHOD, "android")
                    param("user_name", emailEditText.text.toString())
                }
                progressLoading.visibility = View.GONE
                loginButton.visibility = View.VISIBLE
                val sb = StringBuilder()
                // The "intent_item_track" argument picks both the message and, in the Ok handler,
                // whether MemberContentActivity is opened.
                if (requireArguments().containsKey("intent_item_track")) {
                    sb.append(
                        getString(
                            R.string.login_successful_track_msg
                        )
                    )
                } else {
                    sb.append(getString(R.string.login_successful_msg))
                }
                val alertDialogHelper = AlertDialogHelper(
                    requireContext(),
                    getString(R.string.login_successful_title),
                    sb.toString()
                )
                // The Ok handler finishes the host activity in both cases; the member content
                // screen is started first only when no track item was passed.
                alertDialogHelper.positiveButton("Ok") {
                    if (!requireArguments().containsKey("intent_item_track")) {
                        val intent: Intent =
                            MemberContentActivity.newIntent(requireActivity())
                        startActivity(intent)
                    }
                    requireActivity().finish()
                }
                alertDialogHelper.create().show()
            }
        }

    }


}
