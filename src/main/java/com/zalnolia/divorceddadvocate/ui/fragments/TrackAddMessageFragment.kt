/*
 * A fragment screen that collects a name, a location and a message for a tracked item, then
 * submits them through TrackAddViewModel. When the view is created it shows a loading indicator
 * and observes the activity-scoped ContentViewModel. Content that arrives is cast to TrackItem and
 * kept in newItem, sets the action bar title, hides the loading indicator and fills the prompt and
 * checkbox. The submit menu item validates the three fields and builds a string map from the
 * fields, newItem, the fragment arguments and the login preferences, relying on newItem having
 * been set first. Payload updates then either show an error dialog or hand a bundle to
 * TrackNowActivity for confirmation.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.TrackItem
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.TrackNowActivity
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.hideKeyboard
import com.zalnolia.divorceddadvocate.utilities.validate
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel
import com.zalnolia.divorceddadvocate.viewmodels.TrackAddViewModel

import org.threeten.bp.LocalDate

import org.threeten.bp.format.DateTimeFormatter

import retrofit2.HttpException

class TrackAddMessageFragment : Fragment() {

    /**
     * Scoped to this fragment in onCreate and declared nullable, so every use goes through a safe
     * call.
     */
    private var itemTrackAddViewModel: TrackAddViewModel? = null

    private lateinit var nameEditText: EditText
    private lateinit var locationEditText: EditText
    private lateinit var msgPromptTextView: TextView
    private lateinit var messageEditText: EditText
    private lateinit var receiveMsgCheckBox: CheckBox

    /**
     * Assigned only in handleContent, but read by submit, updateUI and the success branch, so
     * content must have arrived before those run.
     */
    private lateinit var newItem: TrackItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu is not called and the submit item never appears.
        setHasOptionsMenu(true)

        itemTrackAddViewModel = ViewModelProvider(this).get(TrackAddViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_item_track_add, container, false)
        nameEditText = rootView.findViewById(R.id.nameET)
        locationEditText = rootView.findViewById(R.id.locationET)
        msgPromptTextView = rootView.findViewById(R.id.msgPromptTV)
        messageEditText = rootView.findViewById(R.id.messageET)
        receiveMsgCheckBox = rootView.findViewById(R.id.receiveMsgCB)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be a BaseActivity with a non-null drawer; otherwise the cast or the !!
        // throws.
        val drawer = (activity as BaseActivity).drawer!!
        drawer.showBackButton(true)

        // This indicator stays up until handleContent hides it once content is delivered.
        UtilMethods.showLoading(requireContext())

        // Obtained from the activity rather than the fragment, so it holds the content shared by
        // other screens in the same activity.
        val model = ViewModelProvider(requireActivity()).get(ContentViewModel::class.java)
        model.mContent.observe(viewLifecycleOwner, Observer { content ->
            handleContent(content)
        })

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so
        // callbacks never touch views from an old layout.
        itemTrackAddViewModel?.addTrackLiveData?.observe(viewLifecycleOwner, Observer { addTrackPayload ->
            handlePayload(addTrackPayload)
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.opt_submit, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_submit -> {

                validate(nameEditText, getString(R.string.item_track_add_no_name)) {
                    it.isNotEmpty()
                }

                validate(locationEditText, getString(R.string.item_track_add_no_location)) {
                    it.isNotEmpty()
                }

                validate(messageEditText, getString(R.string.item_track_add_no_message)) {
                    it.isNotEmpty()
                }

                // Submission goes ahead only when none of the three validations above left an
                // error on its field.
                if (nameEditText.error == null && locationEditText.error == null &&
                    messageEditText.error == null
                ) {
                    hideKeyboard(requireActivity())

                    // handlePayload hides this again on ERROR or SUCCESS, while a LOADING status
                    // leaves it showing.
                    UtilMethods.showLoading(requireContext())

                    // Today's date formatted as yyyy-MM-dd
                    val dateAdded = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))

                    // Every value is sent as a string, so the checkbox state becomes "true" or
                    // "false".
                    val parameters = mutableMapOf<String, String>()
                    parameters["item_id"] = newItem.id
                    parameters["name"] = nameEditText.text.toString()
                    parameters["location"] = locationEditText.text.toString()
                    parameters["message"] = messageEditText.text.toString()
                    // A missing argument becomes an empty string rather than null, which keeps the
                    // map's values non-null.
                    val itemNumber = requireArguments().getString("item_number", "")
                    parameters["item_number"] = itemNumber
                    parameters["item_type"] = newItem.type
                    // updateUI hides and unchecks this box for logged-out users, so they always
                    // send "false".
                    parameters["receive_messages"] = receiveMsgCheckBox.isChecked.toString()
                    val started = requireArguments().getString("started", "")
                    parameters["started"] = started
                    parameters["image_url"] = newItem.formatImageUrl
                    parameters["video_url"] = newItem.formatVideoUrl
                    parameters["message_prompt"] = newItem.msgPrompt
                    parameters["download_url"] = newItem.formatDownloadUrl
                    parameters["action_bar_text"] = newItem.actionBarText
                    parameters["action_bar_url"] = newItem.formatActionBarUrl
                    // Comparing with true lets a null status count as logged out, and in that case
                    // member_email is left out of the map.
                    if (UserPreferences.loginStatus() == true) {
                        val username = UserPreferences.getPreference("username_key")
                        parameters["member_email"] = username
                    }
                    parameters["date_added"] = dateAdded

                    itemTrackAddViewModel?.addItemTrack(parameters)
                }

                // The event is consumed even when validation fails and nothing is sent.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard(requireActivity())
    }

    private fun handleContent(content: Any?) {
        // Content that is null or not a TrackItem makes this cast throw.
        newItem = content as TrackItem

        // Only a value equal to "true", ignoring case, counts as started: "True" gives true, while
        // "yes" or a missing argument gives false.
        val started = requireArguments().getString("started").toBoolean()
        if (started) {
            (activity as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_item_track_add_text))
            (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_item_track_add_text)
        } else {
            (activity as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.item_track_list_add_title))
            (activity as BaseActivity).supportActionBar?.title = getString(R.string.item_track_list_add_title)
        }

        UtilMethods.hideLoading()
        updateUI()
    }

    private fun handlePayload(dataPayload: ApiPayload<*>) {
        // Status values are compared by identity, and a LOADING update only prints a line.
        if (dataPayload.status === ApiPayload.Status.LOADING) {
            println("Data is loading...")
        } else if (dataPayload.status === ApiPayload.Status.ERROR) {
            UtilMethods.hideLoading()

            // HTTP failures log their status code and reason before showing the generic error
            // dialog; any other exception gets the unexpected-error title instead.
            if (dataPayload.exception is HttpException) {
                val e = dataPayload.exception as HttpException
                e.printStackTrace()

                val errorCode = e.code()
                val errorReason = e.message()
                UtilMethods.printLogInfo(
                        "ItemTrackAddFragment", "Track Post Failed: " + errorCode + "  " +
                        (errorReason ?: "") + " "
                )

                displayErrorMessage(requireActivity(),
                        getString(R.string.error_title), getString(R.string.content_add_error))
            } else {
                dataPayload.exception!!.printStackTrace()

                displayErrorMessage(requireActivity(),
                        getString(R.string.unexpected_error_title), getString(R.string.content_add_error))
            }
        } else if (dataPayload.status === ApiPayload.Status.SUCCESS) {
            UtilMethods.hideLoading()

            // The confirmation screen receives the item number from this fragment's arguments and
            // the display fields from newItem; the host must be a TrackNowActivity.
            val bundle = Bundle()

            bundle.putString("item_number", requireArguments().getString("item_number"))
            bundle.putString("image_url", newItem.formatImageUrl)
            bundle.putString("type", newItem.type)
            bundle.putString("action_bar_text", newItem.actionBarText)
            bundle.putString("action_bar_url", newItem.formatActionBarUrl)

            (requireActivity() as TrackNowActivity).showConfirmation(bundle)
        }
    }

    private fun updateUI() {
        msgPromptTextView.text = newItem.msgPrompt

        // Uses the same login check as submit, so the checkbox shows, and defaults to checked,
        // only for logged-in users.
        if (UserPreferences.loginStatus() == true) {
            receiveMsgCheckBox.visibility = View.VISIBLE
            receiveMsgCheckBox.isChecked = true
        } else {
            receiveMsgCheckBox.visibility = View.GONE
            receiveMsgCheckBox.isChecked = false
        }
    }

    companion object {
        /**
         * The bundle should carry "item_number" and "started", because submit, handleContent and
         * the success branch read them through requireArguments.
         */
        fun newInstance(bundle: Bundle): TrackAddMessageFragment {
            val trackAddMessageFragment = TrackAddMessageFragment()
            trackAddMessageFragment.arguments = bundle
            return trackAddMessageFragment
        }
    }
}
