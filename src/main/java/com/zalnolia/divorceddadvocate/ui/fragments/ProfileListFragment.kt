/*
 * Shows a list of profiles that either come in the fragment's arguments (the event list type) or
 * are fetched through ProfileListViewModel, and reports a tapped row to the host activity through
 * Callbacks. For the event type, onCreateView fills the list at once and turns swipe-to-refresh
 * off. For other types, onViewCreated starts the first fetch and observes the view model's
 * LiveData, turning each payload into a log line, an error dialog or a new adapter. onStart makes
 * a swipe repeat the fetch when online, and makeAPICall sends any options found in the arguments
 * as queries.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Profile
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.ProfileListViewModel
import retrofit2.HttpException

private const val TAG = "ProfileListFragment"


class ProfileListFragment : Fragment() {

    private lateinit var profileViewModel: ProfileListViewModel

    private var callbacks: Callbacks? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * A fragment field outlives its view, so when the view is rebuilt (for example after returning
     * from the back stack) onViewCreated skips the fetch and only re-observes the LiveData, which
     * hands the new observer its latest payload.
     */
    private var firstQuery = true
    /**
     * Set only in the event branch of onCreateView or on a SUCCESS payload, so it is uninitialised
     * until one of those runs.
     */
    private lateinit var profileList: List<Profile>


    interface Callbacks {
        fun onItemSelected(profile: Profile)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement Callbacks, or this cast throws ClassCastException when
        // the fragment attaches.
        callbacks = context as Callbacks?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, so the view model and its LiveData survive configuration
        // changes and a refetch is not needed after rotation.
        profileViewModel = ViewModelProvider(this)[ProfileListViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_base_list, container, false)

        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)

        // List type 3: the profiles come with the arguments instead of the API.
        if (requireArguments().getInt("intent_list_type") == Constants.TYPE_LIST_EVENT) {

            // The event type requires a parcelable list under "intent_profiles"; without it the !!
            // throws.
            profileList = requireArguments().getParcelableArrayList("intent_profiles")!!
            recyclerView.adapter = ProfileAdapter(profileList)

            // The list is fixed, so swipes are blocked and the listener set in onStart never runs.
            swipeRefreshLayout.isEnabled = false
        }

        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that taps arriving after detach reach no activity; onClick uses a safe call
        // and does nothing then.
        callbacks = null
    }

    private inner class ProfileHolder(view: View)
        : RecyclerView.ViewHolder(view), View.OnClickListener {

        /**
         * Assigned in bind, which the RecyclerView calls before a row is shown, so onClick always
         * has a profile.
         */
        private lateinit var profile: Profile
        private val titleTextView: TextView = itemView.findViewById(R.id.title)
        private val descrTextView: TextView = itemView.findViewById(R.id.descr)
        private val itemImage: ImageView = itemView.findViewById(R.id.image)

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(profile: Profile) {
            this.profile = profile
            titleTextView.text = this.profile.name
            descrTextView.text = this.profile.bio
            loadImageFromUrl(itemImage, this.profile.formatProfileImageUrl, R.drawable.default_profile)
        }

        override fun onClick(v: View?) {
            callbacks?.onItemSelected(profile)
        }
    }

    private inner class ProfileAdapter(var profiles: List<Profile>)
        :RecyclerView.Adapter<ProfileHolder>() {

        override fun getItemCount(): Int {
            return profiles.size
        }

        override fun onBindViewHolder(holder: ProfileHolder, position: Int) {
            val profile = profiles[position]
            holder.bind(profile)
        }

        /**
         * The second argument is really the view type; there is only one row layout, so it is
         * ignored.
         */
        override fun onCreateViewHolder(parent: ViewGroup, position: Int): ProfileHolder {
            val view = layoutInflater.inflate(R.layout.list_item_three, parent, false)
            return ProfileHolder(view)
        }
    }

    override fun onStart() {
        super.onStart()

        // Set again on each onStart; SwipeRefreshLayout keeps only one listener, so listeners do
        // not pile up.
        swipeRefreshLayout.setOnRefreshListener {

            if (!UtilMethods.isConnectedToInternet(requireContext())) {

                UtilMethods.showLongToast(requireContext(), getString(R.string.error_no_connection))
                // Without this the spinner keeps turning, since no fetch will come back to stop
                // it.
                swipeRefreshLayout.isRefreshing = false

            } else {

                makeAPICall()

            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val drawer = (activity as BaseActivity).drawer
        // The host must be a BaseActivity with a non-null drawer, or this throws.
        drawer!!.showBackButton(true)

        if (requireArguments().getInt("intent_list_type") == Constants.TYPE_LIST_EVENT) {

            (requireActivity() as BaseActivity)
                .setCurrentScreenEventForAnalytics(getString(R.string.actionbar_virtual_event_speakers_text))
            (activity as BaseActivity).supportActionBar
                ?.setTitle(getString(R.string.actionbar_virtual_event_speakers_text))

        } else {
            if (firstQuery) {

                firstQuery = false
                UtilMethods.showLoading(requireContext())
                makeAPICall()
            }

            // Tied to the view lifecycle, so the observer is removed with the view and a rebuilt
            // view never gets a second one.
            profileViewModel.profileLiveData.observe(viewLifecycleOwner) { apiPayload ->

                // Notify fragment to stop refreshing.
                if (swipeRefreshLayout.isRefreshing) {
                    // Runs for every status, LOADING included, so the spinner stops as soon as any
                    // payload arrives.
                    swipeRefreshLayout.isRefreshing = false
                }

                // Handle successful result and error cases.
                when (apiPayload.status) {

                    ApiPayload.Status.LOADING -> {
                        println("Data is loading...")
                    }

                    ApiPayload.Status.ERROR -> {

                        // Closes the loader shown before the first fetch; both ERROR and SUCCESS
                        // do this.
                        UtilMethods.hideLoading()
                        val title: String
                        val message: String

                        // HttpException means the server answered with a non-2xx status, and the
                        // smart cast gives access to its code for the log.
                        if (apiPayload.exception is HttpException) {

                            apiPayload.exception.printStackTrace()
                            UtilMethods.printLogInfo(
                                TAG,
                                "Fetched Failed: " + apiPayload.exception.code() + "  " +
                                        (apiPayload.exception.message() ?: "") + " "
                            )

                            title = getString(R.string.error_title)
                            message = getString(R.string.content_get_error)
                        } else {

                            // An ERROR payload must carry an exception, or this !! throws.
                            apiPayload.exception!!.printStackTrace()
                            title = getString(R.string.unexpected_error_title)
                            message = getString(R.string.content_get_error)
                        }
                        displayErrorMessage(requireActivity(), title, message)
                    }

                    ApiPayload.Status.SUCCESS -> {
                        UtilMethods.hideLoading()
                        // Null data is treated as an empty list, so it leads to the no-content
                        // dialog.
                        val profileList = apiPayload.data ?: emptyList()

                        this.profileList = profileList
                        // When a refresh returns nothing, the adapter is not replaced, so the list
                        // shown earlier stays on screen behind the dialog.
                        if (profileList.isNotEmpty()) {
                            recyclerView.adapter = ProfileAdapter(profileList)
                        } else {
                            displayErrorMessage(
                                requireActivity(), getString(R.string.no_content_title),
                                getString(R.string.no_virtual_event_speakers_text)
                            )
                        }
                    }
                }
            }
        }
    }

    companion object{

        /**
         * getInt returns 0 when "intent_list_type" is missing, so a bundle without it takes the
         * API branch unless TYPE_LIST_EVENT is 0.
         */
        fun newInstance(bundle: Bundle): ProfileListFragment {
            val fragment = ProfileListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun makeAPICall(){

        var queries: Map<String, String> = mutableMapOf()
        // This reads as arguments != null and contains "intent_options"; otherwise the empty map
        // is sent, meaning no query options.
        if (!(arguments == null || !requireArguments().containsKey("intent_options")))
            queries = requireArguments().getQueryOptions()
        // The result does not come back here; it reaches the profileLiveData observer set up in
        // onViewCreated.
        profileViewModel.fetchProfiles(queries)
    }
}
