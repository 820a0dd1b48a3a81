/*
 * Shows one product's title, description, price, review media, product media and a call-to-action
 * label, and opens a player or browser when those views are tapped. The product comes from one of
 * two sources, chosen in onViewCreated. Inside ProductsActivity it observes a ContentViewModel
 * shared with the activity and turns off pull-to-refresh. Otherwise it fetches a list through
 * ProductListViewModel, using the fragment arguments as query options, and shows the first item.
 * Views bound in onCreateView are used by onViewCreated, onStart and updateUI, and product is the
 * state that the observers write and updateUI and the click listeners read.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Product
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.ProductsActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.ui.drawer.Drawer
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel
import com.zalnolia.divorceddadvocate.viewmodels.ProductListViewModel
import retrofit2.HttpException

/**
 * A simple [Fragment] subclass.
 * Use the [ProductFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ProductFragment : Fragment() {

    /**
     * Assigned only by the observers in onViewCreated (shared content or the first fetched item).
     * updateUI and the video listeners read it, so they expect a product to have been delivered
     * first; the call-to-action listener checks that one has.
     */
    private lateinit var product: Product
    /**
     * Pull-to-refresh is only left enabled in the fetched-list branch; its refresh listener is
     * attached in onStart.
     */
    private lateinit var swipeRefreshLayout : SwipeRefreshLayout

    private lateinit var titleTextView: TextView
    private lateinit var descrTextView: TextView
    private lateinit var priceTextView: TextView
    private lateinit var reviewVideoView: View
    private lateinit var reviewVideoPlayerImage: ImageView
    private lateinit var reviewImage: ImageView
    private lateinit var productVideoView: View
    private lateinit var productVideoPlayerImage: ImageView
    private lateinit var productImage: ImageView
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView

    /**
     * Holds the product list LiveData that the fetched-list branch observes and that makeAPICall
     * fills through fetchProducts.
     */
    private lateinit var productViewModel: ProductListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, unlike the ContentViewModel in onViewCreated, which is scoped
        // to the host activity and shared with it.
        productViewModel = ViewModelProvider(this).get(ProductListViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_product, container, false)

        // Every view field is lateinit, so onStart, onViewCreated and updateUI all rely on these
        // lookups having run first.
        swipeRefreshLayout = rootView.findViewById(R.id.swipeContainer)
        titleTextView = rootView.findViewById(R.id.title)
        descrTextView = rootView.findViewById(R.id.descr)
        priceTextView = rootView.findViewById(R.id.price)
        reviewVideoView = rootView.findViewById(R.id.video_view)
        reviewVideoPlayerImage = rootView.findViewById(R.id.video_image)
        reviewImage = rootView.findViewById(R.id.image_view)
        productVideoView = rootView.findViewById(R.id.product_videoFL)
        productVideoPlayerImage = rootView.findViewById(R.id.product_movie_backdrop)
        productImage = rootView.findViewById(R.id.product_image)
        actionBarView = rootView.findViewById(R.id.callActionBar)
        actionBarTextView = rootView.findViewById(R.id.callActionBarText)

        return rootView
    }

    override fun onStart() {
        super.onStart()

        // onStart can run more than once per view; each call replaces the previous listener on
        // these views rather than adding another.
        swipeRefreshLayout.setOnRefreshListener {
            // Refresh only when a connection is available; otherwise stop the refresh indicator.
            if (!UtilMethods.isConnectedToInternet(requireContext())) {
                UtilMethods.showLongToast(requireContext(), getString(R.string.error_no_connection))
                swipeRefreshLayout.isRefreshing = false;
            } else {
                makeAPICall();
            }
        }

        // Opens the player only for a non-empty review video URL; updateUI uses the same URL to
        // decide whether this view is shown at all.
        reviewVideoView.setOnClickListener {
            product.formatReviewVideoUrl.let {
                if (it.isNotEmpty()) {
                    this.startActivity(VideoPlayerActivity.newIntent(requireContext(),
                        Uri.parse(product.formatReviewVideoUrl)
                    )
                    )
                }
            }
        }

        // Same rule as the review video: an empty product video URL does nothing, and updateUI
        // hides this view in that case.
        productVideoView.setOnClickListener {
            product.formatProductVideoUrl.let {
                if (it.isNotEmpty()) {
                    this.startActivity(VideoPlayerActivity.newIntent(requireContext(),
                        Uri.parse(product.formatProductVideoUrl)
                    )
                    )
                }
            }
        }

        // onClick for the call-to-action bar
        actionBarView.setOnClickListener {
            // The tap opens the browser only when a product has arrived and both the URL and the
            // label text are non-empty; otherwise it does nothing.
            if (::product.isInitialized && !TextUtils.isEmpty(product.formatActionBarUrl) &&
                !TextUtils.isEmpty(product.actionBarText)
            ) {
                val browserIntent = BrowserActivity.newIntent(
                    requireContext(),
                    Uri.parse(product.formatActionBarUrl),
                )
                this.startActivity(browserIntent)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assumes the host is a BaseActivity with a non-null drawer; any other host throws here.
        val drawer: Drawer = (activity as BaseActivity).drawer!!
        drawer.showBackButton(true)

        // The host activity type selects the data source: shared selected content versus a network
        // fetch.
        if (requireActivity() is ProductsActivity) {
            swipeRefreshLayout.isEnabled = false

            (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_product_selected_text))
            (activity as BaseActivity).supportActionBar?.title =
                getString(R.string.actionbar_product_selected_text)

            // Getting the ViewModel with the activity as owner returns the instance the activity
            // already holds, so the product it selected reaches this fragment.
            requireActivity().run {
                ViewModelProvider(this).get(ContentViewModel::class.java)
            }.run {
                // mContent is cast to Product, so it must hold a Product. Observing with
                // viewLifecycleOwner stops delivery when the view is destroyed and replays the
                // current value to a recreated view.
                mContent.observe(viewLifecycleOwner) {
                    product = it as Product
                    updateUI();
                }
            }
        } else {
            (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_product_featured_text))
            (activity as BaseActivity).supportActionBar?.title =
                getString(R.string.actionbar_product_featured_text)

            // The loading indicator is shown before the first fetch and is hidden only on ERROR or
            // SUCCESS, never on LOADING.
            UtilMethods.showLoading(requireContext());
            makeAPICall();
            productViewModel.productListLiveData.observe(viewLifecycleOwner) {
                // Any delivered status, LOADING included, stops a pull-to-refresh spinner.
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false;
                }
                if (it.status == ApiPayload.Status.LOADING) {
                    println("Data is loading...")
                } else if (it.status == ApiPayload.Status.ERROR) {
                    // handle exception here.
                    UtilMethods.hideLoading()
                    val e = it.exception;
                    var errorMessage = ""
                    var errorTitle = ""
                    // An HTTP failure logs its status code and message under the error title; any
                    // other exception gets the unexpected-error title. Both cases show the same
                    // content_get_error message.
                    if (e is HttpException) {
                        e.printStackTrace()
                        val statusCode = e.code();
                        val responseString = e.message();
                        UtilMethods.printLogInfo(
                            "ProductFragment",
                            "Fetched Failed: " + statusCode + "  " + (responseString ?: "") + " "
                        )
                        errorTitle = getString(R.string.error_title)
                    } else {
                        // Assumes an ERROR payload always carries an exception.
                        e!!.printStackTrace()
                        errorTitle = getString(R.string.unexpected_error_title)
                    }
                    errorMessage = getString(R.string.content_get_error)
                    requireActivity().displayErrorMessage(
                        errorTitle, errorMessage
                    )
                } else if (it.status == ApiPayload.Status.SUCCESS) {
                    UtilMethods.hideLoading()
                    // Assumes a SUCCESS payload carries a non-null list. An empty list shows the
                    // no-content message and leaves product and the views unchanged.
                    if (it.data!!.isEmpty()) {
                        requireActivity().displayErrorMessage(
                            getString(R.string.no_content_title),
                            getString(R.string.no_product_data_text),
                        )
                    } else {
                        // Only the first element is shown; a response of three products displays
                        // the one at index 0.
                        product = it.data!![0]
                        updateUI();
                    }
                }
            }
        }
    }

    private fun makeAPICall() {
        // Defaults to an empty map. Only when the arguments contain "intent_options" does
        // getQueryOptions build the map from the whole arguments bundle.
        var queryOptions: Map<String, String> = mutableMapOf<String, String>()
        if (arguments != null && requireArguments().containsKey("intent_options")) {
            queryOptions = getQueryOptions(requireArguments())
        }
        productViewModel.fetchProducts(queryOptions);
    }

    private fun updateUI() {
        titleTextView.text = product.title
        descrTextView.text = product.descr
        actionBarTextView.text = product.actionBarText
        // An empty price hides the field without setting its text, so a hidden field keeps
        // whatever it showed before.
        if (product.price.isEmpty()) {
            priceTextView.visibility = View.GONE
        } else {
            priceTextView.text = product.price
            priceTextView.visibility = View.VISIBLE
        }

        // Each media area shows either an image or a video thumbnail, never both. For example, an
        // empty review video URL shows reviewImage loaded from formatReviewImageUrl with
        // R.drawable.default_image passed along, and hides the video view.
        if (product.formatReviewVideoUrl.isEmpty()) {
            reviewImage.visibility = View.VISIBLE
            reviewVideoView.visibility = View.GONE
            loadImageFromUrl(reviewImage, product.formatReviewImageUrl, R.drawable.default_image);
        } else {
            reviewImage.visibility = View.GONE
            reviewVideoView.visibility = View.VISIBLE
            UtilMethods.displayVideoImage(
                product.formatReviewVideoUrl,
                reviewVideoPlayerImage
            );
        }

        // Same either-or choice for the product media, driven by formatProductVideoUrl.
        if (product.formatProductVideoUrl.isEmpty()) {
            productImage.visibility = View.VISIBLE
            productVideoView.visibility = View.GONE
            loadImageFromUrl(productImage, product.formatProductImageUrl, R.drawable.default_image)
        } else {
            productImage.visibility = View.GONE
            productVideoView.visibility = View.VISIBLE
            UtilMethods.displayVideoImage(
                product.formatProductVideoUrl,
                productVideoPlayerImage
            )
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         */
        fun newInstance(bundle: Bundle?): ProductFragment {

            val fragment = ProductFragment()
            fragment.arguments = bundle;
            return fragment

        }
    }
}
