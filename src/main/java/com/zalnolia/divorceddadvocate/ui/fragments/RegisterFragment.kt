/*
 * Runs a sign-up screen that reads a name, email and password, checks them on the device, and then
 * asks RegisterViewModel to create the member. Results come back through two LiveData streams
 * observed in onViewCreated. A successful registration stores identity preferences, sends push
 * tags, logs an analytics sign-up event and starts a login with the same credentials. A successful
 * login saves the tokens and shows a confirmation dialog that closes the activity. Views are bound
 * in onCreateView before onStart attaches listeners, and each failure is turned into a dialog
 * chosen by its HTTP status code.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.PostResponse
import com.zalnolia.divorceddadvocate.data.TokenResponse
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.MemberContentActivity
import com.zalnolia.divorceddadvocate.ui.activities.RegisterActivity
import com.zalnolia.divorceddadvocate.utilities.AlertDialogHelper
import com.zalnolia.divorceddadvocate.utilities.PasswordStrength
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.hideKeyboard
import com.zalnolia.divorceddadvocate.utilities.isValidEmail
import com.zalnolia.divorceddadvocate.utilities.isValidPasswordFormat
import com.zalnolia.divorceddadvocate.utilities.setColorFilter
import com.zalnolia.divorceddadvocate.utilities.validate
import com.zalnolia.divorceddadvocate.viewmodels.RegisterViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.onesignal.OneSignal
import retrofit2.HttpException
import org.json.JSONException
import org.json.JSONObject

/**
 * The host activity is cast both to RegisterActivity and to BaseActivity, so it must be both. The
 * fragment also calls requireArguments(), so it must be created with a bundle, as newInstance
 * does.
 */
class RegisterFragment : Fragment() {
    /**
     * Created in onCreate; every later call goes through ?., so a null model would skip requests
     * without any error.
     */
    private var registerViewModel: RegisterViewModel? = null
    private lateinit var nameEditText: EditText
    private lateinit var emailEditText: EditText
    /**
     * Unlike the other view fields this one is not private; the confirm-password check and both
     * request maps read its current text.
     */
    lateinit var passwordEditText: EditText
    private lateinit var confirmPasswordEditText: EditText
    private lateinit var descrTextView: TextView
    private lateinit var submitBtn: Button
    private lateinit var loginView: View
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same model and its LiveData outlive configuration
        // changes for as long as the fragment exists.
        registerViewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_registration, container, false)

        // Initialize views
        nameEditText = view.findViewById(R.id.nameET)
        emailEditText = view.findViewById(R.id.emailET)
        passwordEditText = view.findViewById(R.id.passwordET)
        confirmPasswordEditText = view.findViewById(R.id.confirm_passwordET)
        descrTextView = view.findViewById(R.id.descr)
        submitBtn = view.findViewById(R.id.submitBtn)
        loginView = view.findViewById(R.id.login)
        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)

        return view
    }

    /**
     * Listeners are set here rather than in onCreateView; onStart runs each time the fragment
     * becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        // Set up TextWatchers for password strength indicator
        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The whole current text is re-rated on every keystroke, not just the changed
                // range.
                updatePasswordStrengthView(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Go to login screen
        loginView.setOnClickListener {
            (requireActivity() as RegisterActivity).showLogin(
                requireArguments()
            )
        }
        // Register a new user
        submitBtn.setOnClickListener {
            // Check all fields for errors
            nameEditText.validate(getString(R.string.registration_name_validation_error)) { name ->
                name.isNotEmpty()
            } // Name cannot be empty

            // The email rule is whatever isValidEmail accepts; the submit path below only reads
            // the resulting error state.
            emailEditText.validate(getString(R.string.registration_email_validation_error)) { email ->
                email.isValidEmail()
            } // Email must be valid

            // The same isValidPasswordFormat rule is checked again below to decide whether to show
            // the instructions dialog.
            passwordEditText.validate(getString(R.string.registration_password_validation_error)) { password ->
                password.isValidPasswordFormat()
            } // Password must meet the requirements

            // Plain string equality, so the two entries must match exactly, including case and
            // whitespace.
            confirmPasswordEditText.validate(getString(R.string.registration_confirm_password_validation_error)) { confirmPassword ->
                confirmPassword == passwordEditText.text.toString()
            } // Confirm password must match password

            // This dialog depends only on the password format, not on the other fields, so it can
            // appear together with errors on those fields.
            if (!passwordEditText.text.toString().isValidPasswordFormat()) {
                val context = requireContext()
                AlertDialogHelper(
                    context,
                    context.getString(R.string.account_password),
                    context.getString(R.string.registration_password_instructions)
                ).apply {
                    positiveButton("OK") {
                    }
                }.create().show()
            }

            // If all fields are valid, register the user
            if (nameEditText.error == null && emailEditText.error == null && passwordEditText.error == null && confirmPasswordEditText.error == null) {
                // Reached only when none of the four fields carries an error after the checks
                // above. The keyboard is hidden first so the loading indicator is not covered.
                hideKeyboard(requireActivity())
                // The indicator stays up through both the registration and the follow-up login;
                // the observers hide it on any error or on login success.
                UtilMethods.showLoading(requireContext())

                // Register a new user
                val params = mutableMapOf<String, String>()
                // Only name, email and password are sent; the confirmation field is used solely
                // for the local check.
                params["name"] = nameEditText.text.toString()
                params["email"] = emailEditText.text.toString()
                params["password"] = passwordEditText.text.toString()
                // The outcome arrives asynchronously through registerLiveData, which is observed
                // in onViewCreated.
                registerViewModel?.addMember(params)
            }
        }
        // Open call to action link
        actionBarView.setOnClickListener {
            // The link opens only when both the stored URL and the stored link text are non-empty.
            // The ?: "" only satisfies the type, because isEmpty has already rejected null.
            val actionUrl = UserPreferences.getPreference("account_callactionurl_key")
            if (!TextUtils.isEmpty(actionUrl) &&
                !TextUtils.isEmpty(UserPreferences.getPreference("account_callactiontext_key"))
            ) {
                startActivity(
                    BrowserActivity.newIntent(requireContext(), Uri.parse(actionUrl ?: ""))
                )
            }
        }
    }

    /**
     * Looks up the progress bar and label on every call. It does nothing while the label is not
     * visible, so hiding that label in the layout turns the indicator off.
     */
    private fun updatePasswordStrengthView(password: String) {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        val passwordStrengthTextView = requireView().findViewById<TextView>(R.id.password_strength)

        if (passwordStrengthTextView.visibility == View.VISIBLE) {
            // An empty field resets both the label and the bar to blank and zero.
            if (TextUtils.isEmpty(password)) {
                passwordStrengthTextView.text = ""
                progressBar.progress = 0
                return
            }

            // Calculate the password strength
            val strength = PasswordStrength.calculateStrength(password)

            // Update the strength TextView
            passwordStrengthTextView.text = strength.getText(requireContext())
            passwordStrengthTextView.setTextColor(strength.color)

            // Set the progress bar color and progress value based on strength
            progressBar.progressDrawable.setColorFilter(strength.color)
            // The bar value is chosen from the displayed label text: "Medium" gives 50, and any
            // label other than the three listed gives 100.
            val progressValue: Int = when (strength.getText(requireContext())) {
                "Weak" -> 25
                "Medium" -> 50
                "Strong" -> 75
                else -> 100
            }
            progressBar.progress = progressValue
        }
    }


    /**
     * Observers are tied to viewLifecycleOwner, so they detach when the view is destroyed and
     * reattach with the new view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as BaseActivity).drawer!!.showBackButton(true)
        (requireActivity() as BaseActivity).getSupportActionBar()
            ?.setTitle(getString(R.string.actionbar_account_registration_text))

        // Fills the description and the call-to-action text from stored preferences.
        updateUI()

        // Handles the registration result. On SUCCESS it chains into the login request instead of
        // ending the flow.
        registerViewModel?.registerLiveData?.observe(
            viewLifecycleOwner
        ) { payload: ApiPayload<PostResponse> ->
            if (payload.status === ApiPayload.Status.LOADING) {
                println("Data is loading...")
            } else if (payload.status === ApiPayload.Status.ERROR) {
                UtilMethods.hideLoading()
                // Stays 0 for failures that are not HttpException, so those fall through to the
                // generic dialog in the else branch.
                var statusCode = 0
                if (payload.exception is HttpException) {
                    val apiException = payload.exception
                    apiException.printStackTrace()
                    statusCode = apiException.code()
                    val message = apiException.message()
                    // The message text is logged with an empty fallback so that a null message
                    // does not print as "null".
                    UtilMethods.printLogInfo(
                        "RegisterFragment",
                        "Register Process Failed: $statusCode  ${message ?: ""} "
                    )
                } else {
                    payload.exception!!.printStackTrace()
                }
                val builder: AlertDialogHelper =
                    when (statusCode) {
                        // 409 means the email is already in use. The Ok button sends the user to
                        // the login screen with the original arguments.
                        409 -> {
                            UtilMethods.printLogInfo(
                                "RegisterFragment",
                                "Register Failed: email address already in use"
                            )
                            AlertDialogHelper(
                                requireContext(),
                                getString(R.string.registration_unique_email_title),
                                getString(R.string.registration_unique_email_msg)
                            ).apply {
                                positiveButton("Ok") {
                                    (requireActivity() as RegisterActivity).showLogin(
                                        requireArguments()
                                    )
                                }
                            }
                        }

                        // 400 is reported as missing fields.
                        400 -> {
                            UtilMethods.printLogInfo(
                                "RegisterFragment",
                                "Register Failed: missing parameters"
                            )
                            AlertDialogHelper(
                                requireContext(),
                                getString(R.string.registration_unsuccessful_title),
                                getString(R.string.registration_missing_fields)
                            ).apply {
                                positiveButton("Ok") {
                                }
                            }
                        }

                        // 500 shows a server-error dialog. Its body uses the error_title string.
                        500 -> {
                            UtilMethods.printLogInfo(
                                "RegisterFragment",
                                "Register Failed: server error"
                            )
                            AlertDialogHelper(
                                requireContext(),
                                getString(R.string.registration_unsuccessful_title),
                                getString(R.string.error_title)
                            ).apply {
                                positiveButton("Ok") {
                                }
                            }
                        }

                        else -> {
                            AlertDialogHelper(
                                requireContext(),
                                getString(R.string.unexpected_error_title),
                                getString(R.string.registration_unsuccessful_msg)
                            ).apply {
                                positiveButton("Ok") {
                                }
                            }
                        }
                    }

                // Each branch only configures a builder; the dialog is created and shown once,
                // here.
                builder.create().show()
            } else if (payload.status === ApiPayload.Status.SUCCESS) {
                val registrationResponse =
                    payload.data

                // Both !! operators throw if the response body or its data is missing. A null id
                // is tolerated and stored as an empty string below.
                val uid = registrationResponse!!.data!!.id
                UserPreferences.setPreference("authkey", uid ?: "")
                // The stored name and username come from the fields at the time of the response,
                // not from the server reply.
                UserPreferences.setPreference("namefield_key", nameEditText.text.toString())
                UserPreferences.setPreference("username_key", emailEditText.text.toString())
                // Push tags record the name and email, then a separate batch tag marks the account
                // as free.
                OneSignal.sendTag("Name", nameEditText.text.toString())
                OneSignal.sendTag("Email", emailEditText.text.toString())
                val data = JSONObject()
                try {
                    // JSONObject.put declares a checked JSONException, hence the catch around a
                    // constant key and value.
                    data.put("Free", "Yes")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                OneSignal.sendTags(data)
                // Log the sign-up event
                val bundle = Bundle().apply {
                    // The sign-up event records the method as "android" and carries the email
                    // under user_name.
                    putString(
                        FirebaseAnalytics.Param.METHOD,
                        "android"
                    )
                    putString("user_name", emailEditText.text.toString())
                }
                (requireActivity() as BaseActivity).firebaseAnalytics.logEvent(
                    FirebaseAnalytics.Event.SIGN_UP,
                    bundle
                )

                // Logs in with the credentials just registered. The loading indicator is still
                // showing, and the login observer hides it.
                val params = mutableMapOf<String, String>()
                params["email"] = emailEditText.text.toString()
                params["password"] = passwordEditText.text.toString()
                // Log in with the new account
                registerViewModel?.fetchLogin(params)
            }
        }

        // Handles the login result that follows a successful registration.
        registerViewModel?.loginLiveData?.observe(
            viewLifecycleOwner
        ) { payload: ApiPayload<TokenResponse> ->
            if (payload.status === ApiPayload.Status.LOADING) {
                println("Data is loading...")
            } else if (payload.status === ApiPayload.Status.ERROR) {
                UtilMethods.hideLoading()
                // UserPreferences.logout() runs on every login failure, before any dialog is
                // chosen.
                UserPreferences.logout()
                var statusCode = 0
                if (payload.exception is HttpException) {
                    val apiException = payload.exception
                    apiException.printStackTrace()
                    statusCode = apiException.code()
                    val message = apiException.message()
                    UtilMethods.printLogInfo(
                        "RegisterFragment",
                        "Login Process Failed: $statusCode  ${message ?: ""} "
                    )
                } else {
                    payload.exception!!.printStackTrace()
                }
                val builder: AlertDialogHelper =
                    when (statusCode) {
                        // 400 is reported as wrong email or password with a dialog that only
                        // dismisses.
                        400 -> {
                            // Bad request
                            UtilMethods.printLogInfo(
                                "RegisterFragment",
                                "Login Failed: email/password incorrect"
                            )
                            AlertDialogHelper(
                                requireContext(),
                                requireContext().getString(R.string.login_unsuccessful_title),
                                requireContext().getString(R.string.login_unsuccessful_msg)
                            ).apply {
                                positiveButton("Ok") {

                                }
                            }
                        }

                        500 -> {
                            // For 500 and other codes the shared displayErrorMessage helper shows
                            // the message. return@observe leaves the lambda, so the branch yields
                            // no builder and the show call below is skipped.
                            requireActivity().displayErrorMessage(
                                getString(R.string.error_title),
                                getString(R.string.content_get_error)
                            )
                            return@observe
                        }

                        else -> {
                            requireActivity().displayErrorMessage(
                                getString(R.string.unexpected_error_title),
                                getString(R.string.content_get_error)
                            )
                            return@observe
                        }
                    }
                builder.create().show()
            } else if (payload.status === ApiPayload.Status.SUCCESS) {
                // The loading indicator from the registration submit is finally hidden here.
                UtilMethods.hideLoading()
                // The cast throws if a SUCCESS payload carries no data.
                val tokenResponse = payload.data as TokenResponse

                // Both tokens are saved before the dialog appears, so the session exists even if
                // the user never presses Ok.
                UserPreferences.saveAccessToken(tokenResponse.id_token)
                UserPreferences.saveRefreshToken(tokenResponse.refresh_token)
                // Show success, then open member content unless a track was requested
                AlertDialogHelper(
                    requireContext(),
                    requireContext().getString(R.string.registration_successful_title),
                    requireContext().getString(R.string.registration_successful_msg)
                ).apply {
                    positiveButton("Ok") {
                        // If the arguments carry "intent_item_track", the activity simply finishes
                        // and returns to its caller; otherwise member content is opened first.
                        if (!requireArguments().containsKey("intent_item_track")) {
                            startActivity(MemberContentActivity.newIntent(requireActivity()))
                        }
                        requireActivity().finish()
                    }
                }.create().show()
            }
        }
    }

    /**
     * Reads stored preferences only; a missing value leaves the text to whatever getPreference
     * returns.
     */
    private fun updateUI() {
        descrTextView.text = UserPreferences.getPreference("account_descr_key")
        actionBarTextView.text = UserPreferences.getPreference("account_callactiontext_key")
    }

    companion object {
        /**
         * The bundle becomes the fragment's arguments, which requireArguments() reads later and
         * which are kept when the fragment is recreated.
         */
        fun newInstance(bundle: Bundle): RegisterFragment {
            val fragment = RegisterFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
