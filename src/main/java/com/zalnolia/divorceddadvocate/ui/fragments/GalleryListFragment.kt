/*
 * Shows a pull-to-refresh list of galleries fetched through GalleryListViewModel and passes a
 * tapped gallery to the hosting activity. The host must implement Callbacks, because onAttach
 * casts the context to it, and it must be a BaseActivity with a non-null drawer. A fetch starts
 * the first time the view is created and again on each swipe-to-refresh while online. The view
 * model's galleryLiveData observer then hides the loading indicator and either shows an error or
 * empty message through displayErrorMessage or installs a new GalleryAdapter, whose GalleryHolder
 * rows send clicks back through callbacks.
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
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Gallery
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.GalleryListViewModel
import retrofit2.HttpException

private const val TAG = "GalleryListFragment"

class GalleryListFragment : Fragment()
{
    /**
     * Null between onDetach and the next onAttach, so a row click in that gap does nothing because
     * of the safe call in onClick.
     */
    private var callbacks : Callbacks? = null
    private lateinit var galleryListViewModel : GalleryListViewModel
    private lateinit var recyclerView : RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Kept on the fragment instance rather than the view, so a recreated view does not start a
     * second fetch and the new observer only gets what the view model already holds.
     */
    private var firstQuery = true

    interface Callbacks
    {
        fun onItemSelected(gallery : Gallery)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement Callbacks.
        callbacks = context as Callbacks
    }

    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Scoped to this fragment, so the view model and its fetched data outlive view recreation.
        galleryListViewModel = ViewModelProvider(this).get(GalleryListViewModel::class.java)
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?,
                              savedInstanceState : Bundle?) : View?
    {
        val view = inflater.inflate(R.layout.fragment_base_list, container, false)

        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)

        return view
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onStart() {
        super.onStart()

        // Set in each onStart; a new listener replaces the previous one.
        swipeRefreshLayout.setOnRefreshListener{
            if (!UtilMethods.isConnectedToInternet(requireContext()))
            {
                UtilMethods.showLongToast(requireContext(),
                    getString(R.string.error_no_connection))
                // No fetch starts in this branch, so the spinner is stopped here; the observer
                // would never see a payload to clear it.
                swipeRefreshLayout.isRefreshing = false
            }
            else
                makeAPICall()
        }
    }

    private fun makeAPICall()
    {
        // Query options are built from the arguments only when the "intent_options" key is
        // present; otherwise an empty map is passed.
        val queryParams
            = if (arguments != null && requireArguments().containsKey("intent_options"))
            getQueryOptions(requireArguments())
        else mutableMapOf<String, String>()
        galleryListViewModel.fetchGalleries(queryParams)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        val drawer = (activity as BaseActivity).drawer!!

        drawer.showBackButton(true)
        // An archive list type uses the fixed galleries title, and a topic type formats
        // "intent_title" into its title string. Any other value gives an empty title.
        // requireArguments throws when no bundle was set.
        val screenTitle
            = when (requireArguments().getInt("intent_list_type"))
            {
                Constants.TYPE_LIST_ARCHIVE -> getString(R.string.actionbar_galleries_text)
                Constants.TYPE_LIST_TOPIC -> {
                    String.format(getString(R.string.actionbar_topic_galleries_text),
                        requireArguments().getString("intent_title"))
                }
                else -> ""
            }

        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(screenTitle)

        (activity as BaseActivity).supportActionBar?.setTitle(screenTitle)

        // The loading indicator shown here is hidden by the observer on either an ERROR or a
        // SUCCESS payload.
        if (firstQuery)
        {
            firstQuery = false
            UtilMethods.showLoading(requireContext())
            makeAPICall()
        }

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // added again with each new view.
        galleryListViewModel.galleryLiveData.observe(viewLifecycleOwner) { payload ->
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }

                if (payload.status == ApiPayload.Status.LOADING)
                {
                    println("Data is loading...")
                }
                else if (payload.status == ApiPayload.Status.ERROR)
                {
                    UtilMethods.hideLoading()

                    val activity: FragmentActivity
                    val title: String
                    val err = payload.exception
                    // For an HttpException the status code and message are logged and the generic
                    // error title is used. Any other exception gets the unexpected-error title.
                    // Both cases show the same content_get_error text.
                    if (err is HttpException){
                        err.printStackTrace()
                        val code = err.code()
                        val body: String = err.message() ?: ""
                        UtilMethods.printLogInfo("GalleryListFragment", "Fetched Failed: $code  $body ")
                        activity = requireActivity()
                        title = getString(R.string.error_title)
                    } else {
                        // Throws if an ERROR payload carries no exception.
                        err!!.printStackTrace()
                        activity = requireActivity()
                        title = getString(R.string.unexpected_error_title)
                    }

                    activity.displayErrorMessage(title, getString(R.string.content_get_error))
                }
                else if (payload.status == ApiPayload.Status.SUCCESS) {
                    UtilMethods.hideLoading()
                    
                    // Null data is treated the same as an empty list and shows the no-content
                    // message.
                    val data: List<Gallery> = payload.data ?: listOf<Gallery>()

                    if (data.isEmpty()) {
                        requireActivity().displayErrorMessage(
                            getString(R.string.no_content_title),
                            getString(R.string.no_gallery_list_text)
                        )
                    } else {
                        // Each successful payload replaces the whole adapter, so the list always
                        // shows only the latest result.
                        recyclerView.adapter = GalleryAdapter(data)
                    }
                }
            }
    }

    private inner class GalleryHolder(view: View)
        : RecyclerView.ViewHolder(view), View.OnClickListener
    {
        private val titleTextView : TextView = itemView.findViewById(R.id.title)
        private val descrTextView : TextView = itemView.findViewById(R.id.descr)
        private val itemImage : ImageView = itemView.findViewById(R.id.image)

        private lateinit var gallery : Gallery

        init {
            itemView.setOnClickListener(this);
        }

        fun bind(gallery : Gallery) {
            this.gallery = gallery
            this.titleTextView.text = this.gallery.name
            descrTextView.text = this.gallery.descr

            // Only the first photo's URL is loaded, together with R.drawable.default_image; a
            // gallery with no photos skips the loading step.
            if (gallery.photos.size > 0) {
                val imageUrl = gallery.photos[0].url
                loadImageFromUrl(itemImage, imageUrl, R.drawable.default_image)
            }

        }

        override fun onClick(v: View?) {
            // Galleries without photos are not passed on; a toast is shown instead.
            if (gallery.photos.isNotEmpty())
                callbacks?.onItemSelected(gallery)
            else
                UtilMethods.showLongToast(requireContext(),
                    getString(R.string.no_gallery_photo_text))
        }

    }

    private inner class GalleryAdapter(var galleries : List<Gallery>)
        : RecyclerView.Adapter<GalleryHolder>()
    {
        override fun onBindViewHolder(holder : GalleryHolder, position : Int) {
            val gallery = this.galleries[position]
            holder.bind(gallery)
        }

        override fun onCreateViewHolder(parent : ViewGroup, viewType: Int): GalleryHolder
        {
            val view = layoutInflater.inflate(R.layout.list_item_three, parent, false)

            return GalleryHolder(view)
        }

        override fun getItemCount() : Int = galleries.size
    }

    companion object
    {
        // The bundle becomes the fragment's arguments and is read later for "intent_list_type",
        // "intent_title" and "intent_options".
        fun newInstance(bundle: Bundle) : GalleryListFragment
        {
            val fragment = GalleryListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
