/*
 * Shows one gallery as a description, an action-bar label and a three-column grid of photo
 * thumbnails, and opens a photo viewer dialog when a thumbnail is tapped. Inside GalleriesActivity
 * the gallery comes from the activity-scoped ContentViewModel and swipe to refresh is turned off.
 * In any other activity the fragment fetches galleries through GalleryListViewModel and shows the
 * first result. Both paths store the result in the gallery field and then call updateUI. A tap on
 * the action bar opens the gallery's formatted URL in BrowserActivity once a gallery has arrived.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Gallery
import com.zalnolia.divorceddadvocate.data.GalleryPhoto
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.GalleriesActivity
import com.zalnolia.divorceddadvocate.ui.drawer.Drawer
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel
import com.zalnolia.divorceddadvocate.viewmodels.GalleryListViewModel

import retrofit2.HttpException

private const val TAG = "GalleryFragment"

class GalleryFragment : Fragment() {

    // vars
    private var firstQuery = true

    // ui
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Set only by the two observers in onViewCreated. updateUI and PhotoHolder.onClick run only
     * after it is set, but the action-bar listener can fire earlier, so that listener checks
     * isInitialized first.
     */
    private lateinit var gallery: Gallery
    private lateinit var descrTextView: TextView

    // model
    private lateinit var galleryViewModel: GalleryListViewModel

    companion object {
        /**
         * The bundle becomes the fragment's arguments, and makeAPICall later looks in it for
         * "intent_options" to build the query.
         */
        fun newInstance(bundle: Bundle): GalleryFragment {
            val fragment = GalleryFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the fragment rather than the activity, so the fetched payload belongs to this
        // fragment alone and outlives configuration changes.
        galleryViewModel = ViewModelProvider(this)[GalleryListViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_photo_list, container, false)

        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        descrTextView = view.findViewById(R.id.descr)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // drawer settings
        val drawer: Drawer = (activity as BaseActivity).drawer!!
        drawer.showBackButton(true)

        // The host activity picks the data source: shared content for GalleriesActivity, a network
        // fetch for every other host.
        if (requireActivity() is GalleriesActivity) {
            (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(
                getString(
                    R.string.actionbar_gallery_selected_text
                )
            )
            // disable swipe to refresh
            swipeRefreshLayout.isEnabled = false

            // retrieve the gallery from the shared content model and update ui
            val contentViewModel =
                ViewModelProvider(requireActivity())[ContentViewModel::class.java]
            // The observer is tied to viewLifecycleOwner, so it is dropped with the view, and a
            // recreated view gets the last value again. The unchecked cast throws if the shared
            // content is not a Gallery.
            contentViewModel.mContent.observe(viewLifecycleOwner) { galleryItem ->
                gallery = galleryItem as Gallery
                updateUI()
            }
        } else {
            (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(
                getString(
                    R.string.actionbar_gallery_featured_text
                )
            )
            // make initial query only once
            if (firstQuery) {
                // firstQuery is a fragment field rather than view state, so a recreated view does
                // not fetch again; the observer below still receives the last payload held by the
                // LiveData.
                firstQuery = false
                UtilMethods.showLoading(requireContext())
                makeAPICall()
            }

            // observe livedata in the view model
            galleryViewModel.galleryLiveData.observe(viewLifecycleOwner) { payload ->
                // coming from a swipe to refresh
                if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false
                // update UI accordingly
                if (payload.status === ApiPayload.Status.LOADING) {
                    // LOADING only logs to stdout, and the loading indicator shown before the call
                    // stays up until ERROR or SUCCESS arrives.
                    println("Data is loading...")
                } else if (payload.status === ApiPayload.Status.ERROR) {
                    UtilMethods.hideLoading()
                    // HTTP failures log the status code and message under the generic error title;
                    // any other exception gets the unexpected-error title instead.
                    if (payload.exception is HttpException) {
                        val e = payload.exception
                        e.printStackTrace()
                        val code = e.code()
                        val message = e.message()
                        UtilMethods.printLogInfo(
                            TAG,
                            "Fetched Failed: " + code + "  " + (if (message != null) message else "") + " "
                        )

                        requireActivity().displayErrorMessage(
                            getString(R.string.error_title),
                            getString(R.string.content_get_error)
                        )
                    } else {
                        // The !! assumes that every ERROR payload carries an exception.
                        payload.exception!!.printStackTrace()
                        requireActivity().displayErrorMessage(
                            getString(R.string.unexpected_error_title),
                            getString(R.string.content_get_error)
                        )
                    }
                } else if (payload.status === ApiPayload.Status.SUCCESS) {
                    // check for results
                    UtilMethods.hideLoading()
                    // A SUCCESS payload must carry a list. Only the first gallery is shown: if
                    // three come back, the other two are ignored, and an empty list shows a
                    // no-content message instead.
                    if (payload.data!!.isNotEmpty()) {
                        gallery = payload.data[0]
                        updateUI()
                    } else {
                        requireActivity().displayErrorMessage(
                            getString(R.string.no_content_title),
                            getString(R.string.no_gallery_data_text)
                        )
                    }
                }
            }
        }
    }

    /**
     * Both listeners are set again on each start, and each new listener replaces the one set
     * before.
     */
    override fun onStart() {
        super.onStart()

        // set our onRefreshListener
        swipeRefreshLayout.setOnRefreshListener {
            // With no connection the spinner is stopped at once. Otherwise it keeps spinning until
            // the galleryLiveData observer clears isRefreshing on the next payload.
            if (!UtilMethods.isConnectedToInternet(requireContext())) {
                UtilMethods.showLongToast(requireContext(), getString(R.string.error_no_connection))
                swipeRefreshLayout.isRefreshing = false
            } else {
                makeAPICall()
            }
        }

        // set our click listener
        actionBarView.let {
            it.setOnClickListener {
                // A gallery must have arrived, and both the formatted URL and the label must be
                // non-empty, with null counting as empty. Otherwise the tap does nothing.
                if (!::gallery.isInitialized || TextUtils.isEmpty(gallery.formatActionBarUrl)) return@setOnClickListener
                if (TextUtils.isEmpty(gallery.actionBarText)) return@setOnClickListener
                // launch our browser to allow user to access the link
                startActivity(
                    BrowserActivity.newIntent(
                        requireContext(),
                        Uri.parse(gallery.formatActionBarUrl)
                    )
                )
            }
        }

    }

    /**
     * Results come back through galleryViewModel.galleryLiveData rather than as a return value.
     * With no arguments, or with no "intent_options" key, the fetch gets an empty map as its
     * options.
     */
    private fun makeAPICall() {
        // make the call
        if (arguments == null || !requireArguments().containsKey("intent_options")) {
            galleryViewModel.fetchGalleries(LinkedHashMap())
        } else {
            galleryViewModel.fetchGalleries(getQueryOptions(requireArguments()))
        }
    }

    /**
     * Builds a new adapter on each call, so each gallery that arrives replaces the whole grid
     * instead of being merged into it.
     */
    private fun updateUI() {
        // set ActionBar label
        (activity as BaseActivity).supportActionBar?.title = gallery.name
        // update ui
        descrTextView.text = gallery.descr
        actionBarTextView.text = gallery.actionBarText

        // toList takes a snapshot, so the adapter keeps the photos it was built with even if
        // gallery.photos changes later.
        val photoList: List<GalleryPhoto> = gallery.photos.toList()
        val adapter = PhotoAdapter(photoList)
        recyclerView.adapter = adapter
    }

    /**
     * An inner class, so a tap can read the fragment's current gallery and its activity.
     */
    private inner class PhotoHolder internal constructor(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {
        private val itemImage: ImageView = itemView.findViewById(R.id.photo_image)
        private var photo: GalleryPhoto? = null

        fun bind(photo: GalleryPhoto) {
            this.photo = photo
            loadImageFromUrl(itemImage, photo.url, R.drawable.default_not_available)
        }

        override fun onClick(v: View) {
            val bundle = Bundle()
            // The list is read from the gallery when the tap happens, and the holder's position
            // tells the viewer which photo to show first; for example, tapping the third thumbnail
            // passes 2.
            val photos: List<GalleryPhoto> = gallery.photos.toList()
            bundle.putParcelableArrayList("intent_photos", ArrayList(photos))
            bundle.putInt("intent_selected", absoluteAdapterPosition)
            // show the dialog fragment
            PhotoViewerDialogFragment.newInstance(bundle)
                .show(requireActivity().supportFragmentManager.beginTransaction(), "photoviewer")
        }

        init {
            // The holder is its own click listener, so each view registers it once when the holder
            // is created rather than on each bind.
            itemView.setOnClickListener(this)
        }
    }

    private inner class PhotoAdapter internal constructor(var photos: List<GalleryPhoto>) :
        RecyclerView.Adapter<PhotoHolder>() {

        override fun getItemCount() = photos.size

        override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
            val photo = photos[position]
            holder.bind(photo)
        }

        override fun onCreateViewHolder(container: ViewGroup, viewType: Int): PhotoHolder {
            // Each grid cell is inflated with the fragment's layoutInflater and is not attached
            // here, because the RecyclerView adds it itself.
            val view = layoutInflater.inflate(R.layout.photo_thumbnail, container, false)
            return PhotoHolder(view)
        }
    }
}
