/*
 * Shows and edits the signed-in member's account: name, password, profile photo, program list,
 * logout and account deletion. onCreate makes the AccountViewModel, onCreateView binds the views,
 * and onViewCreated subscribes to three LiveData streams (update, refresh, delete) and fills the
 * screen from UserPreferences. Menu items and the click listeners set in onStart start the
 * ViewModel calls and show a loading indicator, which each observer hides on error or success.
 * Successful results are written back to UserPreferences and sent as OneSignal tags. The photo
 * flow goes from the camera permission check to startCamera and then to resultLauncher, which
 * stores the file path and redraws the image.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.zalnolia.divorceddadvocate.ExpertApplication
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Member
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.utilities.AlertDialogHelper
import com.zalnolia.divorceddadvocate.utilities.PasswordStrength
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getScaledBitmap
import com.zalnolia.divorceddadvocate.utilities.hideKeyboard
import com.zalnolia.divorceddadvocate.utilities.isValidPasswordFormat
import com.zalnolia.divorceddadvocate.utilities.setColorFilter
import com.zalnolia.divorceddadvocate.utilities.validate
import com.zalnolia.divorceddadvocate.viewmodels.AccountViewModel
import com.onesignal.OneSignal

import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult

import java.io.File
import java.util.Calendar

import retrofit2.HttpException

import org.json.JSONException
import org.json.JSONObject

private const val TAG = "AccountFragment"

/*
 * Fragment displays Account Fragment.
 */
class AccountFragment : Fragment() {

    private lateinit var nameEditText: EditText
    private lateinit var passwordEditText: EditText
    private lateinit var confirmPasswordEditText: EditText

    private lateinit var nameTextView: TextView
    private lateinit var emailTextView: TextView

    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView
    private lateinit var profileImageView: ImageView
    private lateinit var logoutView: View
    private lateinit var deleteView: View

    private lateinit var membershipTextView: TextView

    /**
     * Assigned only in startCamera, and resultLauncher reads it, so a camera result is expected
     * only after startCamera has run in this instance.
     */
    private lateinit var photoFile: File
    /**
     * An empty path means no photo has been taken, and updatePhotoView then shows the default
     * drawable.
     */
    private var photoFilePath = ""
    /**
     * Kept after startCamera so the write grants given to camera apps can be revoked in
     * resultLauncher and onDetach.
     */
    private var photoUri: Uri? = null
    /**
     * Read when the fragment is constructed, from the application context, so photos are stored in
     * the app's internal files directory.
     */
    private val filesDir: File = ExpertApplication.applicationContext().filesDir

    /**
     * Set in onCreate; every call goes through ?. so an unset model makes those calls do nothing.
     */
    private var accountViewModel: AccountViewModel? = null
    /**
     * Held so onStart can remove the previous watcher before adding a new one; otherwise each
     * restart would stack another listener on the password field.
     */
    private var passwordWatcher: TextWatcher? = null

    /**
     * Both values are loaded from preferences in onViewCreated; the action bar click is ignored
     * unless both are non-empty.
     */
    private var callToActionText = ""
    private var callToActionUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this the fragment gets no onCreateOptionsMenu, onPrepareOptionsMenu or
        // onOptionsItemSelected calls.
        setHasOptionsMenu(true)

        // Scoped to this fragment, so the model and its LiveData outlive configuration changes of
        // the view.
        accountViewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // onPrepareOptionsMenu looks up menu_item_refresh in this menu, and onOptionsItemSelected
        // handles its refresh and update items.
        inflater.inflate(R.menu.opt_update, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        val view = inflater.inflate(R.layout.fragment_account, container, false)

        nameEditText = view.findViewById(R.id.nameET)
        passwordEditText = view.findViewById(R.id.passwordET)
        confirmPasswordEditText = view.findViewById(R.id.confirm_passwordET)
        profileImageView = view.findViewById(R.id.profile_image)

        nameTextView = view.findViewById(R.id.nameTV)
        emailTextView = view.findViewById(R.id.emailTV)
        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)
        membershipTextView = view.findViewById(R.id.memberships)

        logoutView = view.findViewById(R.id.logout)
        deleteView = view.findViewById(R.id.delete)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as BaseActivity).drawer!!.showBackButton(true)
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(
            getString(
                R.string.actionbar_account_profile_text
            )
        )

        // The casts here assume the host is a BaseActivity, and drawer!! throws if that activity
        // has no drawer.
        val actionBar = (activity as BaseActivity).supportActionBar
        actionBar?.setTitle(getString(R.string.actionbar_account_profile_text))

        // Receives the results of updateMember, started from the update menu item.
        accountViewModel?.accountLiveData?.observe(viewLifecycleOwner, { apiPayload ->
            when (apiPayload.status) {
                ApiPayload.Status.LOADING -> {
                    // Data is loading
                    println("Data is loading...")
                }
                ApiPayload.Status.ERROR -> {
                    UtilMethods.hideLoading()
                    // Stays 0 for non-HTTP failures, so those fall through to the unexpected-error
                    // branch below.
                    var errorCode = 0
                    val exception = apiPayload.exception
                    if (exception is HttpException) {
                        exception.printStackTrace()
                        errorCode = exception.code()
                        val errorMessage = exception.message() ?: ""
                        UtilMethods.printLogInfo(
                            "AccountFragment",
                            "Account Update Failed: $errorCode  $errorMessage "
                        )
                    } else {
                        exception!!.printStackTrace()
                    }

                    // For example, HTTP 422 shows the "unsuccessful" dialog, 500 shows the generic
                    // error title, and 404 or a network failure (code 0) shows the
                    // unexpected-error title.
                    when (errorCode) {
                        422 -> {
                            UtilMethods.printLogInfo(
                                "AccountFragment",
                                "Account Update Failed: missing parameters"
                            )
                            val builder =
                                AlertDialogHelper(
                                    requireContext(),
                                    getString(R.string.update_account_unsuccessful_title),
                                    getString(R.string.update_account_unsuccessful_msg)
                                )
                            builder.positiveButton("Ok") { }
                            builder.create().show()
                        }
                        500 -> {
                            requireActivity().displayErrorMessage(
                                getString(R.string.error_title),
                                getString(R.string.content_update_error)
                            )
                        }
                        else -> {
                            requireActivity().displayErrorMessage(
                                getString(R.string.unexpected_error_title),
                                getString(R.string.content_update_error)
                            )
                        }
                    }
                }
                // The stored name is read from the edit field when the response arrives, not from
                // the response body.
                ApiPayload.Status.SUCCESS -> {
                    // Data is successfully loaded
                    UserPreferences.setPreference(
                        "namefield_key",
                        nameEditText.text.toString()
                    )

                    nameTextView.text = nameEditText.text.toString()

                    // JSONObject.put declares JSONException, so the put is wrapped even for a
                    // single string value.
                    val customData = JSONObject()
                    try {
                        customData.put("Name", nameEditText.text.toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    OneSignal.sendTags(customData) // for push notification

                    val builder =
                        AlertDialogHelper(
                            requireContext(),
                            getString(R.string.update_account_successful_title),
                            getString(R.string.update_account_successful_msg)
                        )
                    builder.positiveButton("Ok") { }
                    builder.create().show()
                    UtilMethods.hideLoading()
                }
            }
        })

        // Receives the results of fetchMember, started from the refresh menu item.
        accountViewModel?.memberLiveData?.observe(viewLifecycleOwner, { apiPayload ->
            when (apiPayload.status) {
                ApiPayload.Status.LOADING -> {
                    // Data is loading
                    println("Data is loading...")
                }
                ApiPayload.Status.ERROR -> {
                    UtilMethods.hideLoading()
                    var errorCode = 0
                    val exception = apiPayload.exception
                    if (exception is HttpException) {
                        exception.printStackTrace()
                        errorCode = exception.code()
                        val errorMessage = exception.message() ?: ""
                        UtilMethods.printLogInfo(
                            "AccountFragment",
                            "Refresh Failed: $errorCode  $errorMessage "
                        )
                    } else {
                        exception!!.printStackTrace()
                    }
                    UtilMethods.showToast(requireContext(), "Server Error. Refresh Failed!!")
                }
                ApiPayload.Status.SUCCESS -> {
                    // Assumes this stream carries a Member on success; any other type would throw
                    // here.
                    val member = apiPayload.data as Member
                    UserPreferences.setPreference(
                        "username_key",
                        member.memberEmail
                    )
                    UserPreferences.setPreference(
                        "namefield_key",
                        member.memberName
                    )

                    nameTextView.text = member.memberName
                    nameEditText.setText(member.memberName)
                    emailTextView.text = member.memberEmail

                    // Must come before displayMemberPrograms, which reads the tags back from
                    // UserPreferences.
                    UserPreferences.replaceMemberTags(member.memberTags)

                    displayMemberPrograms()

                    OneSignal.sendTag("Name", member.memberName)
                    OneSignal.sendTag("Email", member.memberEmail)

                    // Name and Email were sent just above, which is why the count starts at 2.
                    val tagCodes = member.getTagCodes
                    val courseNames = member.getCourseNames
                    // For example, with 5 non-blank tag codes and 6 non-blank course names, the
                    // codes raise the count from 2 to 7, three course names raise it to 10, and
                    // the last three are skipped. Blank entries never count.
                    var tagCount = 2
                    var customData = JSONObject()

                    // At most eight tags are sent; once the count reaches 10 the rest are skipped
                    try {
                        // return@forEach only skips the current element, so the loop still visits
                        // every later item, and each one hits the same limit check.
                        tagCodes.forEach {
                            if (it.trim().length > 0) {
                                if (tagCount == 10)
                                    return@forEach
                                else {
                                    customData.put(it, "Yes")
                                    tagCount++
                                }
                            }
                        }
                        courseNames.forEach {
                            if (it.trim().length > 0) {
                                if (tagCount == 10)
                                    return@forEach
                                else {
                                    customData.put(it, "Yes")
                                    tagCount++
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    OneSignal.sendTags(customData) // for push notification

                    // Runs after the member data is saved, so the app setup is fetched with the
                    // refreshed preferences in place.
                    UtilMethods.fetchAppSetup()
                    UtilMethods.showToast(requireContext(), "Success in refreshing member programs!")
                    UtilMethods.hideLoading()

                }
            }
        })

        // Receives the results of deleteMember, started from the delete confirmation dialog.
        accountViewModel?.deleteLiveData?.observe(viewLifecycleOwner, { apiPayload ->
            when (apiPayload.status) {
                ApiPayload.Status.LOADING -> {
                    // Data is loading
                    println("Data is loading...")
                }
                ApiPayload.Status.ERROR -> {
                    UtilMethods.hideLoading()
                    var errorCode = 0
                    val exception = apiPayload.exception
                    // HTTP failures use the generic error title and all other failures the
                    // unexpected-error title; both show the same delete message.
                    if (exception is HttpException) {
                        exception.printStackTrace()
                        errorCode = exception.code()
                        val errorMessage = exception.message() ?: ""
                        UtilMethods.printLogInfo(
                            "AccountFragment",
                            "Delete Account Failed: $errorCode  $errorMessage "
                        )
                        requireActivity().displayErrorMessage(
                            getString(R.string.error_title),
                            getString(R.string.content_delete_error)
                        )
                    } else {
                        exception!!.printStackTrace()
                        requireActivity().displayErrorMessage(
                            getString(R.string.unexpected_error_title),
                            getString(R.string.content_delete_error)
                        )
                    }
                }
                ApiPayload.Status.SUCCESS -> {
                    // The Email tag is overwritten while the push session still exists, before the
                    // local logout clears it.
                    OneSignal.sendTag("Email", "ACCOUNT DELETED")

                    UtilMethods.hideLoading()
                    // Clears the stored session and then closes the host activity, so the screen
                    // is never shown with a deleted account.
                    UserPreferences.logout()
                    requireActivity().finish()
                }
            }
        })

        // Initial values come from preferences; a later refresh or update overwrites them through
        // the observers above.
        nameTextView.text = UserPreferences.getPreference("namefield_key")
        emailTextView.text = UserPreferences.getPreference("username_key")
        nameEditText.setText(UserPreferences.getPreference("namefield_key"))

        // With the field empty at this point, this resets the strength text and the progress bar.
        updatePasswordStrengthView(passwordEditText.text.toString())

        // An empty stored path gives the default profile image.
        photoFilePath = UserPreferences.getPreference("profile_image_key")
        updatePhotoView()

        callToActionText =
            UserPreferences.getPreference("member_callactiontext_key")
        actionBarTextView.text = callToActionText
        callToActionUrl =
            UserPreferences.getPreference("member_callactionurl_key")

        // Shows the programs already stored, before any refresh.
        displayMemberPrograms()
    }

    override fun onStart() {
        super.onStart()

        // On the first start passwordWatcher is still null, so this removal has nothing to remove.
        passwordEditText.removeTextChangedListener(passwordWatcher)
        passwordWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Recomputes the strength on every change to the password text.
                updatePasswordStrengthView(s.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        }
        passwordEditText.addTextChangedListener(passwordWatcher)

        // Without the camera permission, the launcher asks for it, and startCamera runs only from
        // its callback when the user grants it.
        profileImageView.setOnClickListener {
            if (androidx.core.content.ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Camera permission has not been granted yet, requesting the permission
                permissionRequestLauncher.launch(Manifest.permission.CAMERA)
            } else {
                // Camera permission has been granted, start the camera
                startCamera()
            }
        }

        logoutView.setOnClickListener {
            val builder =
                AlertDialogHelper(
                    requireContext(),
                    getString(R.string.account_logout_title),
                    getString(R.string.account_logout_message)
                )
            // Logout is local only: preferences are cleared and the activity closes, with no
            // server call.
            builder.positiveButton("OK") {
                UserPreferences.logout()
                requireActivity().finish()
            }

            builder.negativeButton("CANCEL") {
            }
            builder.create().show()
        }

        deleteView.setOnClickListener {
            val builder =
                AlertDialogHelper(
                    requireContext(),
                    getString(R.string.account_delete_title),
                    getString(R.string.account_delete_message)
                )
            // The account is deleted only after the user confirms; the outcome arrives through
            // deleteLiveData.
            builder.positiveButton("OK") {
                deleteAccount()
            }

            builder.negativeButton("CANCEL") {
            }
            builder.create().show()
        }

        actionBarView.setOnClickListener {
            // The tap does nothing unless both the text and the URL were stored for the member.
            if (TextUtils.isEmpty(callToActionUrl) || TextUtils.isEmpty(callToActionText))
                return@setOnClickListener
            startActivity(BrowserActivity.newIntent(requireContext(), Uri.parse(callToActionUrl)))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_refresh -> {
                UtilMethods.showLoading(requireContext())
                // The stored auth key is sent under "id"; the result arrives in memberLiveData.
                val params: Map<String, String> =
                    mapOf("id" to UserPreferences.getPreference("authkey"))
                accountViewModel?.fetchMember(params)
                true
            }

            R.id.menu_item_update -> {
                val nameEditTextErrorMessage =
                    getString(R.string.registration_name_validation_error)
                // The error checks further down read each field's error, so whether the update is
                // sent depends on what these validate calls left on the fields.
                nameEditText.validate(nameEditTextErrorMessage) { s ->
                    s.isNotEmpty()
                }

                val passwordErrorMessage =
                    getString(R.string.registration_password_validation_error)
                // The password must pass isValidPasswordFormat on every update, not only when the
                // user means to change it.
                passwordEditText.validate(passwordErrorMessage) { s ->
                    s.isValidPasswordFormat()
                }

                val confirmPasswordErrorMessage =
                    getString(R.string.account_confirm_password_validation_error)
                // The confirmation is compared with the password text as it is at the moment of
                // the tap.
                confirmPasswordEditText.validate(confirmPasswordErrorMessage) { s ->
                    s == passwordEditText.text.toString()
                }

                // This dialog only explains the password rules; the request is actually blocked by
                // the error checks below.
                if (!passwordEditText.text.toString().isValidPasswordFormat()) {
                    val builder =
                        AlertDialogHelper(
                            requireContext(),
                            getString(R.string.account_password),
                            getString(R.string.registration_password_instructions)
                        )

                    builder.positiveButton("OK") {
                    }
                    builder.create().show()
                }

                // All three fields must have no error before the request is sent.
                if (nameEditText.error == null)
                    if (passwordEditText.error == null)
                        if (confirmPasswordEditText.error == null) {
                            requireActivity().hideKeyboard()
                            UtilMethods.showLoading(requireContext())
                            // The name, password and auth key are sent together; the result
                            // arrives in accountLiveData.
                            val params: MutableMap<String, String> = mutableMapOf(
                                "name" to nameEditText.text.toString(),
                                "password" to passwordEditText.text.toString(),
                                "id" to UserPreferences.getPreference("authkey")
                            )
                            accountViewModel?.updateMember(params)
                        }

                // The tap is reported as handled even when validation stops the request.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // photoUri is set only after startCamera, so without a capture there are no grants to
        // revoke.
        if (photoUri != null) {
            requireActivity().revokeUriPermission(
                photoUri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The refresh item is made visible each time the menu is prepared.
        menu.findItem(R.id.menu_item_refresh).isVisible = true
    }

    /**
     * Looks up its views through requireView, so it may be called only while the fragment's view
     * exists, as it is in onViewCreated and in the watcher.
     */
    private fun updatePasswordStrengthView(password: String) {
        val progressBar =
            requireView().findViewById<ProgressBar>(R.id.progressBar)
        val passwordStrengthTextView =
            requireView().findViewById<TextView>(R.id.password_strength)
        // If the strength label is hidden, the indicator is left unchanged.
        if (passwordStrengthTextView.visibility != View.VISIBLE)
            return
        if (TextUtils.isEmpty(password)) {
            passwordStrengthTextView.text = ""
            progressBar.progress = 0
            return
        }
        val strength = PasswordStrength.calculateStrength(password)
        passwordStrengthTextView.text = strength.getText(requireContext())
        passwordStrengthTextView.setTextColor(strength.color)
        val progressDrawable = progressBar.progressDrawable
        progressDrawable.setColorFilter(strength.color)
        // The bar position comes from the displayed label: for example "Medium" gives 50, and any
        // label other than Weak, Medium or Strong gives 100.
        val progress = when (strength.getText(requireContext())) {
            "Weak" -> 25
            "Medium" -> 50
            "Strong" -> 75
            else -> 100
        }
        progressBar.progress = progress
    }

    /**
     * Builds one bullet line per stored tag with a non-blank name; for example, names "A", " " and
     * "B" give "* A\n* B\n".
     */
    private fun displayMemberPrograms() {
        val sb = StringBuilder()
        for (memTag in UserPreferences.getMemberTags()) {
            if (memTag.name.trim().isNotEmpty()) {
                sb.append("* ")
                sb.append(memTag.name)
                sb.append("\n")
            }
        }

        membershipTextView.text = sb.toString()
    }

    /**
     * Registered as a property initializer so it exists before the fragment is created, as the
     * Activity Result API requires.
     */
    private val resultLauncher =
        registerForActivityResult(
            StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A cancelled capture leaves the previous photo path and preference unchanged.
                if (result.resultCode == Activity.RESULT_OK) {
                    requireActivity().revokeUriPermission(
                        photoUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    // photoFile is the file chosen by the most recent startCamera call, and the
                    // camera app wrote into it through photoUri.
                    photoFilePath = photoFile.path
                    UserPreferences.setPreference(
                        "profile_image_key",
                        photoFilePath
                    )
                    updatePhotoView()
                }
            }
        }

    /**
     * If the permission is denied, nothing further happens.
     */
    private val permissionRequestLauncher =
        registerForActivityResult(
            RequestPermission()
        ) { permissionGranted: Boolean ->
            if (permissionGranted) {
                // Camera permission granted, start the camera
                startCamera()
            }
        }

    /**
     * Prepares a new photo file and a content URI for it, grants write access to the camera apps,
     * and launches the capture; the result comes back to resultLauncher.
     */
    private fun startCamera() {
        val packageManager = requireActivity().packageManager

        val captureImage = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The current time in milliseconds makes each capture's file name different, so an earlier
        // photo is not overwritten.
        val photoFileName = getString(R.string.app_icon) +
                Calendar.getInstance().timeInMillis + ".jpg"
        photoFile = File(filesDir, photoFileName)

        // The authority string must match a FileProvider declared by the app, or this call throws.
        photoUri = FileProvider.getUriForFile(
            requireActivity(),
            getString(R.string.file_authority),
            photoFile
        )

        captureImage.putExtra(
            MediaStore.EXTRA_OUTPUT,
            photoUri
        )
        // Each activity that can handle the capture intent gets write access to the URI, because
        // the camera app writes the image directly into it.
        val cameraActivities = packageManager.queryIntentActivities(
            captureImage,
            PackageManager.MATCH_DEFAULT_ONLY
        )

        for (cameraActivity in cameraActivities) {
            val packageName = cameraActivity.activityInfo.packageName
            requireActivity().grantUriPermission(
                packageName,
                photoUri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }

        resultLauncher.launch(captureImage)
    }

    private fun updatePhotoView() {
        if (photoFilePath.isNotEmpty()) {
            // The stored file is decoded through getScaledBitmap, not loaded at full size.
            val bitmap = photoFilePath.getScaledBitmap(requireActivity())
            profileImageView.setImageBitmap(bitmap)
        } else {
            profileImageView.setImageResource(R.drawable.default_profile)
        }
    }

    /**
     * Called only after the delete dialog is confirmed; the outcome is handled by the
     * deleteLiveData observer.
     */
    fun deleteAccount() {
        UtilMethods.showLoading(requireContext())
        val params: MutableMap<String, String> =
            mutableMapOf("id" to UserPreferences.getPreference("authkey"))
        accountViewModel?.deleteMember(params)
    }

    companion object {
        /**
         * Creates the fragment with no arguments; its state comes from UserPreferences, not from a
         * Bundle.
         */
        fun newInstance() = AccountFragment()
    }
}
