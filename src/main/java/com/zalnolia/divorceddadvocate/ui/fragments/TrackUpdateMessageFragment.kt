/*
 * Lets the user edit the message attached to a tracked item, and whether they receive messages,
 * then submits the change. The current Track comes from a ContentViewModel shared with the host
 * activity and fills the views when it arrives. Choosing the update menu item sends the edit
 * through this fragment's own TrackUpdateViewModel. Its LiveData then drives the outcome: an error
 * shows a dialog, and success passes item details to the host TrackNowActivity's confirmation
 * screen. itemTrack is set only by the content observer, so updateUI and the update action rely on
 * that observer having fired first.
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
import com.zalnolia.divorceddadvocate.data.Track
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.TrackNowActivity
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.hideKeyboard
import com.zalnolia.divorceddadvocate.utilities.validate
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel
import com.zalnolia.divorceddadvocate.viewmodels.TrackUpdateViewModel

import retrofit2.HttpException

class TrackUpdateMessageFragment : Fragment() {
    /**
     * Created in onCreate and scoped to this fragment, not the activity, so its update LiveData
     * belongs to this screen alone.
     */
    private var trackUpdateViewModel: TrackUpdateViewModel? = null

    private lateinit var messagePromptTextView: TextView
    private lateinit var messageEditText: EditText
    private lateinit var receiveMessageCheckBox: CheckBox
    /**
     * Assigned only when the shared content LiveData emits; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemTrack: Track

    companion object {
        fun newInstance() =
            TrackUpdateMessageFragment()
    }

    /**
     * The checkbox is hidden for logged-out users, but its checked state is still set from the
     * track, so a hidden box still sends that value on update.
     */
    private fun updateUI() {
        messagePromptTextView.text = itemTrack.msgPrompt
        messageEditText.setText(itemTrack.message)
        receiveMessageCheckBox.visibility = if (UserPreferences.loginStatus()) View.VISIBLE else View.GONE
        receiveMessageCheckBox.isChecked = itemTrack.receiveMsgs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true)
        trackUpdateViewModel = ViewModelProvider(this).get(TrackUpdateViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.opt_update, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(
            R.layout.fragment_item_track_update,
            container, false
        )
        messagePromptTextView = view.findViewById<TextView>(R.id.messagePromptTV)
        messageEditText = view.findViewById<EditText>(R.id.messageET)
        receiveMessageCheckBox = view.findViewById<CheckBox>(R.id.receiveMsgCB)
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_update -> {
                // An empty message fails the length check. The request below goes out only if the
                // field carries no error afterwards.
                messageEditText.validate( getString(R.string.item_track_add_no_message),
                    { s -> s.length > 0})
                if(messageEditText.error == null) {
                    requireActivity().hideKeyboard()
                    UtilMethods.showLoading(requireContext())
                    // The map keeps insertion order, so the parameters go out as id, message,
                    // receive_messages; the checkbox state is sent as the text "true" or "false".
                    val params: LinkedHashMap<String, String> = LinkedHashMap()
                    params["id"] = itemTrack.id
                    params["message"] = messageEditText.text.toString()
                    params["receive_messages"] = receiveMessageCheckBox.isChecked.toString()
                    // The result arrives asynchronously through the updateTrackLiveData observer
                    // set up in onViewCreated, which also hides the spinner shown above.
                    trackUpdateViewModel?.updateItemTrack(params)
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        requireActivity().hideKeyboard()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The refresh item is hidden on this screen; only the update action applies.
        menu.findItem(R.id.menu_item_refresh).isVisible = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).drawer!!.showBackButton(true)
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(
            getString(
                R.string.actionbar_item_track_update_title
            )
        )

        (activity as BaseActivity).supportActionBar?.title =
            getString(R.string.actionbar_item_track_update_title)
        // The spinner stays up until the content observer below receives the track and hides it.
        UtilMethods.showLoading(requireContext())
        // Scoped to the activity, so this is the same instance the activity and other fragments
        // use to pass the selected content.
        val model = ViewModelProvider(requireActivity()).get(ContentViewModel::class.java)
        model.mContent.observe(viewLifecycleOwner, Observer {
            // The shared content must be a Track here, or the cast throws.
            itemTrack = it as Track
            UtilMethods.hideLoading()
            updateUI()
        })

        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // not registered twice when it is recreated.
        trackUpdateViewModel?.updateTrackLiveData?.observe(
            viewLifecycleOwner
        ) { apiPayload ->
            if (apiPayload.status == ApiPayload.Status.LOADING) {
                // LOADING only logs; the spinner was already shown when the update started.
                println("Data is loading...")
            } else if (apiPayload.status == ApiPayload.Status.ERROR) {
                UtilMethods.hideLoading()
                // HTTP failures log their status code and message before showing the update-failed
                // dialog.
                if (apiPayload.exception is HttpException) {
                    apiPayload.exception.printStackTrace()
                    val statusCode = apiPayload.exception.code()
                    val statusMsg = apiPayload.exception.message()
                    UtilMethods.printLogInfo(
                        "TrackUpdateMessageFragment", "Card/Book Update Failed: $statusCode  ${statusMsg
                            ?: ""} ")
                    requireActivity().displayErrorMessage(
                        getString(R.string.item_track_list_update_unsuccessful_title),
                        getString(R.string.content_update_error)
                    )

                } else {
                    // Any non-HTTP error is assumed to carry an exception; a null one here would
                    // throw.
                    apiPayload.exception!!.printStackTrace()
                    requireActivity().displayErrorMessage(
                        getString(R.string.unexpected_error_title),
                        getString(R.string.content_update_error)
                    )
                }

            } else if (apiPayload.status == ApiPayload.Status.SUCCESS) {
                UtilMethods.hideLoading()
                // The confirmation details come from itemTrack as loaded, not from the edited
                // message or checkbox.
                val data = Bundle()
                data.putString("item_number", itemTrack.itemNumber)
                data.putString("image_url", itemTrack.formatImageUrl)
                data.putString("type", itemTrack.type)
                data.putString("action_bar_text", itemTrack.actionBarText)
                data.putString("action_bar_url", itemTrack.formatActionBarUrl)
                (requireActivity() as TrackNowActivity).showConfirmation(data)
            }
        }

    }

}
