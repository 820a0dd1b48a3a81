/*
 * Shows one profile (title, name, optional business, bio, photo and action-bar text) and opens its
 * email, social and action-bar links. Views are bound in onCreateView, click listeners are set in
 * onStart, and onViewCreated picks the data source: inside ProfilesActivity it observes the
 * activity-scoped ContentViewModel and disables pull-to-refresh, otherwise it fetches through
 * ProfileViewModel and renders the first item of a successful payload. Both paths store the result
 * in the shared profile field and call updateUI. The LinkedIn, Twitter, Instagram and YouTube
 * buttons first try an intent locked to that app's package, Facebook tries its own URI scheme, and
 * all five fall back to BrowserActivity.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Profile
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.ProfilesActivity
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.hideLoading
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.isConnectedToInternet
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.printLogInfo
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.showLoading
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.showLongToast
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel
import com.zalnolia.divorceddadvocate.viewmodels.ProfileViewModel
import retrofit2.HttpException

class ProfileFragment : Fragment() {


    private lateinit var actionBarTextView: TextView
    private lateinit var actionBarView: View
    private lateinit var bioTextView: TextView
    private lateinit var businessTextView: TextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var titleTextView: TextView
    private lateinit var nameTextView: TextView
    private lateinit var profileImage: ImageView
    private lateinit var linkedinButton: ImageButton
    private lateinit var emailButton: ImageButton
    private lateinit var facebookButton: ImageButton
    private lateinit var twitterButton: ImageButton
    private lateinit var instagramButton: ImageButton
    private lateinit var youtubeButton: ImageButton
    /**
     * Scoped to the fragment in onCreate, so the same instance and its LiveData outlive view
     * recreation while the fragment itself lives.
     */
    private var profileViewModel: ProfileViewModel? = null
    /**
     * Limits the loading dialog and initial fetch to the first onViewCreated of this instance. A
     * later recreated view instead gets the last payload that LiveData redelivers to the new
     * observer.
     */
    private var firstQuery = true
    /**
     * Assigned only by the observers in onViewCreated. Every listener checks isInitialized first,
     * because a click can come before any data has arrived.
     */
    private lateinit var profile: Profile


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        profileViewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_profile, container, false)

        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);
        titleTextView = view.findViewById(R.id.title)
        nameTextView = view.findViewById(R.id.name)
        businessTextView = view.findViewById(R.id.business)
        bioTextView = view.findViewById(R.id.bio)
        profileImage = view.findViewById(R.id.image)
        linkedinButton = view.findViewById(R.id.linkedinIB)
        emailButton = view.findViewById(R.id.emailIB)
        facebookButton = view.findViewById(R.id.facebookIB)
        twitterButton = view.findViewById(R.id.twitterIB)
        instagramButton = view.findViewById(R.id.instagramIB)
        youtubeButton = view.findViewById(R.id.youtubeIB)
        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)

        return view
    }

    private fun makeAPICall() {
        // With no arguments, or no "intent_options" key, the unfiltered fetch runs; otherwise
        // getQueryOptions builds the filter from the whole argument bundle.
        if (arguments == null || !requireArguments().containsKey("intent_options")) {
            profileViewModel?.fetchProfiles();
        } else {
            profileViewModel?.fetchProfiles(getQueryOptions(requireArguments()));
        }
    }

    override fun onStart() {
        super.onStart()

        // Offline, the spinner must be stopped here because no payload will come to clear it.
        // Online, makeAPICall runs and the profileLiveData observer clears the spinner on the next
        // payload. In ProfilesActivity this listener never fires because refresh is disabled in
        // onViewCreated.
        swipeRefreshLayout.setOnRefreshListener {
            val context: Context = requireContext()
            if (!isConnectedToInternet(context)) {
                showLongToast(context, getString(R.string.error_no_connection))
                swipeRefreshLayout.isRefreshing = false
            } else {
                // Refresh the screen data
                makeAPICall()
            }
        }

        linkedinButton.setOnClickListener {

            // profile is assigned only by the observers in onViewCreated; until data has arrived
            // every listener here acts as for an empty link.
            if (!::profile.isInitialized || profile.formatLinkedinUrl.isEmpty()) {
                showLongToast(requireContext(), getString(R.string.profile_no_media))
                return@setOnClickListener
            }

            try {

                // setPackage restricts the intent to the LinkedIn app; if no activity in that
                // package handles it, startActivity throws and the catch opens the same URL in
                // BrowserActivity.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            profile.formatLinkedinUrl
                        )
                    )
                        .setPackage("com.linkedin.android")
                )
            } catch (e: Exception) {
                startActivity(BrowserActivity.newIntent(requireContext(),
                    Uri.parse(profile.formatLinkedinUrl)))
            }
        }

        emailButton.setOnClickListener {

            if (!::profile.isInitialized || profile.email.isEmpty()) {
                showLongToast(requireContext(), getString(R.string.profile_no_media))
                return@setOnClickListener
            }

            // ACTION_SENDTO with a mailto URI matches only email handlers, and the chooser lets
            // the user pick one when several exist.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + profile.email))
            startActivity(Intent.createChooser(intent, "Send mail..."));
        }

        facebookButton.setOnClickListener {

            if (!::profile.isInitialized || profile.formatFacebookUrl.isEmpty()) {
                showLongToast(requireContext(), getString(R.string.profile_no_media))
                return@setOnClickListener
            }

            try {
                // No package is set here; the link goes through the Facebook app's URI scheme with
                // the profile URL as href, and any failure to start it opens the plain URL in
                // BrowserActivity.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("fb://facewebmodal/f?href=" + profile.formatFacebookUrl)
                    )
                )
            } catch (e: Exception) {
                startActivity(BrowserActivity.newIntent(requireContext(),
                    Uri.parse(profile.formatFacebookUrl)
                ))
            }
        }

        twitterButton.setOnClickListener {

            if (!::profile.isInitialized || profile.formatTwitterUrl.isEmpty()) {
                showLongToast(requireContext(), getString(R.string.profile_no_media))
                return@setOnClickListener
            }

            try {
                // Same pattern as LinkedIn: the Twitter package is tried first and the in-app
                // browser is the fallback.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            profile.formatTwitterUrl
                        )
                    )
                        .setPackage("com.twitter.android")
                )
            } catch (e: Exception) {
                startActivity(BrowserActivity.newIntent(requireContext(),
                    Uri.parse(profile.formatTwitterUrl)
                ))
            }
        }

        instagramButton.setOnClickListener {

            if (!::profile.isInitialized || profile.formatInstagramUrl.isEmpty()) {
                showLongToast(requireContext(), getString(R.string.profile_no_media))
                return@setOnClickListener
            }

            try {
                // The Instagram package is tried first; if it can't take the intent, the URL opens
                // in BrowserActivity.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            profile.formatInstagramUrl
                        )
                    )
                        .setPackage("com.instagram.android")
                )
            } catch (e: Exception) {
                startActivity(BrowserActivity.newIntent(requireContext(),
                    Uri.parse(profile.formatInstagramUrl)
                ))
            }
        }

        youtubeButton.setOnClickListener {

            if (!::profile.isInitialized || profile.formatYoutubeUrl.isEmpty()) {
                showLongToast(requireContext(), getString(R.string.profile_no_media))
                return@setOnClickListener
            }

            try {
                // The YouTube package is tried first; if it can't take the intent, the URL opens
                // in BrowserActivity.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            profile.formatYoutubeUrl
                        )
                    )
                        .setPackage("com.google.android.youtube")
                )
            } catch (e: Exception) {
                startActivity(BrowserActivity.newIntent(requireContext(),
                    Uri.parse(profile.formatYoutubeUrl)))
            }
        }

        actionBarView.setOnClickListener {
            // Unlike the buttons, this gives no toast: if the URL or the label is empty or null
            // (TextUtils.isEmpty covers both), the tap is silently ignored.
            if (!::profile.isInitialized || TextUtils.isEmpty(profile.formatActionBarUrl) ||
                TextUtils.isEmpty(profile.actionBarText)) {
                return@setOnClickListener
            }

            startActivity(BrowserActivity.newIntent(requireContext(), Uri.parse(
                profile.formatActionBarUrl)))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requires a BaseActivity host with a non-null drawer; the cast or the !! throws
        // otherwise.
        val drawer = (activity as BaseActivity).drawer!!
        drawer.showBackButton(true)

        if (requireActivity() is ProfilesActivity) {

            // Only the event list type changes the analytics name and title here; other list types
            // in ProfilesActivity keep the activity's existing title.
            if (requireArguments().getInt("intent_list_type") == Constants.TYPE_LIST_EVENT) {
                // Screen event for Analytics
                val eventName = getString(R.string.actionbar_virtual_event_speaker_text)
                (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(eventName)

                val actionbar: ActionBar? =
                    (activity as BaseActivity).supportActionBar
                actionbar?.title = getString(R.string.actionbar_virtual_event_speaker_text)
            }

            // Disable pull-to-refresh
            swipeRefreshLayout.isEnabled = false

            // Get data from parent activity
            val viewModel =
                ViewModelProvider(requireActivity())[ContentViewModel::class.java]
            // mContent must hold a Profile; any other type makes the cast throw. The profile comes
            // from the parent activity, so no fetch or loading dialog is used on this path.
            viewModel.mContent.observe(viewLifecycleOwner, {
                profile = it as Profile
                updateUI()
            })

        } else {

            // Topic lists use the "intent_title" argument for both the analytics screen name and
            // the title. If that key is missing, analytics gets "Directory Profile" and the title
            // is set to null. Every other list type uses the about-us text.
            if (requireArguments().getInt("intent_list_type") == Constants.TYPE_LIST_TOPIC) {
                // Screen event for Analytics
                (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(
                    requireArguments().getString("intent_title") ?: "Directory Profile")

                val actionbar: ActionBar? =
                    (activity as BaseActivity).supportActionBar
                actionbar?.title = requireArguments().getString("intent_title")

            } else {
                // Screen event for Analytics
                val eventName = getString(R.string.actionbar_about_us_text)
                (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(eventName)

                val actionbar: ActionBar? =
                    (activity as BaseActivity).supportActionBar
                actionbar?.title = getString(R.string.actionbar_about_us_text)
            }

            // Cleared before the call, so a second onViewCreated on the same instance skips the
            // dialog and the request.
            if (firstQuery) {
                firstQuery = false
                showLoading(requireContext())
                makeAPICall()
            }

            // The refresh spinner is cleared on every payload, even LOADING, so it stops as soon
            // as the view model reports any state.
            profileViewModel?.profileLiveData?.observe(viewLifecycleOwner, { payload ->

                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }

                when {
                    // LOADING only logs; the dialog from showLoading stays up until an ERROR or
                    // SUCCESS payload calls hideLoading.
                    payload.status === ApiPayload.Status.LOADING -> {
                        println("Data is loading...")
                    }
                    payload.status === ApiPayload.Status.ERROR -> {

                        hideLoading()

                        // Both branches show the same content error message. An HttpException also
                        // logs its status code and message, and other exceptions get a different
                        // title. The !! in the else branch expects ERROR payloads to always carry
                        // an exception.
                        when (payload.exception) {

                            is HttpException -> {

                                payload.exception.printStackTrace()

                                val code: Int = payload.exception.code()

                                val message = payload.exception.message() ?: ""
                                printLogInfo(
                                    "ProfileFragment",
                                    "Fetched Failed: $code  $message "
                                )
                                displayErrorMessage(
                                    requireActivity(),
                                    getString(R.string.error_title),
                                    getString(R.string.content_get_error)
                                )
                            }

                            else -> {

                                payload.exception!!.printStackTrace()

                                displayErrorMessage(
                                    requireActivity(),
                                    getString(R.string.unexpected_error_title),
                                    getString(R.string.content_get_error)
                                )
                            }

                        }

                    }

                    payload.status === ApiPayload.Status.SUCCESS -> {

                        hideLoading()

                        // SUCCESS must carry non-null data. Only element 0 is shown, so for a list
                        // of three profiles the other two are ignored; an empty list shows the
                        // no-content dialog and keeps any earlier profile on screen.
                        if (payload.data!!.isNotEmpty()) {

                            profile = payload.data!![0]
                            updateUI()

                        } else {
                            displayErrorMessage(
                                requireActivity(),
                                getString(R.string.no_content_title),
                                getString(R.string.no_profile_data_text)
                            )
                        }
                    }
                }
            })
        }
    }

    /**
     * Needs profile assigned and views bound, so it is only called from the observers in
     * onViewCreated. Text fields are overwritten on each call, so a refresh fully replaces the
     * previous profile's values.
     */
    private fun updateUI() {
        titleTextView.text = profile.title
        nameTextView.text = profile.name

        // Business is hidden with GONE, not INVISIBLE, when empty, so the layout leaves no gap for
        // it.
        if (profile.businessName.isNotEmpty()) {
            businessTextView.visibility = View.VISIBLE
            businessTextView.text = profile.businessName
        } else {
            businessTextView.visibility = View.GONE
        }

        bioTextView.text = profile.bio
        actionBarTextView.text = profile.actionBarText
        // default_profile is passed to loadImageFromUrl together with the formatted image URL.
        loadImageFromUrl(
            profileImage, profile.formatProfileImageUrl, R.drawable.default_profile
        )
    }

    companion object {
        /**
         * The bundle becomes the fragment's arguments, which the system keeps across recreation;
         * onViewCreated and makeAPICall read "intent_list_type", "intent_title" and
         * "intent_options" from it.
         */
        fun newInstance(bundle: Bundle): ProfileFragment {
            val fragment = ProfileFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
