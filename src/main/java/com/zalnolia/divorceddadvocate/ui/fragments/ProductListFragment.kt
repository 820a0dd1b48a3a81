/*
 * Shows a swipe-to-refresh list of products fetched through a ViewModel, optionally filtered by
 * query options taken from the fragment arguments. The first fetch runs once per fragment instance
 * from onViewCreated, and later fetches run from the refresh listener set in onStart; both go
 * through makeAPICall. Results come back through the ViewModel's LiveData observer, which hides
 * the loader and then shows an error, an empty-list message or a fresh adapter. Tapping a row
 * passes its product to the host activity, which must implement Callbacks and be a BaseActivity
 * with a drawer.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Product
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.drawer.Drawer
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.viewmodels.ProductListViewModel

import retrofit2.HttpException

class ProductListFragment : Fragment() {

    /**
     * Implemented by the host activity; onAttach casts the context to it, so a host without it
     * fails with a ClassCastException.
     */
    interface Callbacks {
        fun onItemSelected(product: Product)
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var productListViewModel: ProductListViewModel
    private var callbacks: ProductListFragment.Callbacks? = null
    /**
     * Lives on the fragment instance rather than the view, so recreating the view after a
     * back-stack return does not refetch; the observer then receives the LiveData's latest value
     * again instead.
     */
    private var firstQuery : Boolean = true
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Fetches the products, using the query options from the arguments when present.
     */
    private fun makeAPICall() {
        // With no arguments or no "intent_options" key, an empty map is sent rather than null.
        var queryOptions: Map<String, String>?
        queryOptions = if ((arguments != null) && (requireArguments().containsKey("intent_options"))) {
            // Get the intent options from the bundle
            getQueryOptions(requireArguments())
        } else {
            LinkedHashMap<String, String>()
        }
        productListViewModel.fetchProducts(queryOptions)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbacks = context as ProductListFragment.Callbacks?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        productListViewModel = ViewModelProvider(this).get(ProductListViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_base_list, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that a click arriving after detach does nothing, through the safe call in
        // onClick.
        callbacks = null
    }

    override fun onStart() {
        super.onStart()
        swipeRefreshLayout.setOnRefreshListener {
            // When offline no fetch starts and no LiveData update will arrive to stop the spinner,
            // so it is stopped here.
            if (!UtilMethods.isConnectedToInternet(requireContext())) {
                UtilMethods.showLongToast(requireContext(), getString(R.string.error_no_connection))
                swipeRefreshLayout.isRefreshing = false
            } else {
                makeAPICall()
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be a BaseActivity whose getDrawer returns non-null, or the !! throws.
        val drawer: Drawer = (activity as BaseActivity).getDrawer()!!
        drawer.showBackButton(true)
        // The title stays empty unless the list type is TYPE_LIST_TOPIC; then "intent_title" is
        // formatted into the topic string resource. requireArguments throws without arguments, and
        // newInstance always sets them.
        var actionBarText = ""
        if (requireArguments().getInt("intent_list_type") == Constants.TYPE_LIST_TOPIC) {
            actionBarText = String.format(getString(R.string.actionbar_topic_products_text),requireArguments().getString("intent_title"))
        }
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(actionBarText)
        (activity as BaseActivity).supportActionBar?.title = actionBarText

        // The full-screen loader is shown only for this first fetch; refreshes rely on the swipe
        // spinner.
        if (firstQuery) {
            firstQuery = false
            UtilMethods.showLoading(requireContext())
            makeAPICall()
        }
        // Bound to viewLifecycleOwner so the observer is removed with the view; the spinner is
        // stopped for every status, including LOADING.
        productListViewModel.productListLiveData.observe(viewLifecycleOwner, Observer { apiPayload: ApiPayload<List<Product>> ->
            if(swipeRefreshLayout.isRefreshing){
                swipeRefreshLayout.isRefreshing = false
            }
            // LOADING keeps any loader visible and only logs.
            if(apiPayload.status == ApiPayload.Status.LOADING) {
                println("Data is loading...")
            } else if(apiPayload.status == ApiPayload.Status.ERROR) {
                UtilMethods.hideLoading()
                val exception = apiPayload.exception
                val title: String
                // Retrofit raises HttpException for non-2xx responses, so the code and message are
                // logged; any other exception gets the generic unexpected-error title.
                if (exception is HttpException) {
                    exception.printStackTrace()
                    val code = exception.code()
                    val errorMessage : String? = exception.message()
                    UtilMethods.printLogInfo("ProductListFragment", "Fetched Failed: $code  ${errorMessage?:""} ")
                    title = getString(R.string.error_title)
                } else {
                    // An ERROR payload is assumed to carry an exception; a null one throws here.
                    exception!!.printStackTrace()
                    title = getString(R.string.unexpected_error_title)
                }
                requireActivity().displayErrorMessage(
                    title,
                    getString(R.string.content_get_error)
                )
            } else if(apiPayload.status == ApiPayload.Status.SUCCESS) {
                UtilMethods.hideLoading()
                // A SUCCESS payload is assumed to carry non-null data. An empty list shows the
                // no-content message and leaves any earlier adapter in place.
                if(apiPayload.data!!.isNotEmpty()) {
                    //Show Content
                    recyclerView.adapter = ProductAdapter(apiPayload.data)
                }
                else {
                    requireActivity().displayErrorMessage(
                        getString(R.string.no_content_title),
                        getString(R.string.no_product_list_text)
                    )
                }
            }
        })
    }

    private inner class ProductHolder(view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {
        private val titleTextView: TextView = itemView.findViewById(R.id.title)
        private val descrTextView: TextView = itemView.findViewById(R.id.descr)
        private val itemImage: ImageView = itemView.findViewById(R.id.image)
        /**
         * Set in bind, which the adapter calls before the row is shown, so onClick always has a
         * product.
         */
        private lateinit var product: Product

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(product: Product) {
            this.product = product
            titleTextView.text = this.product.title
            descrTextView.text = this.product.descr
            // Load Image into Fragment View
            itemImage.loadImageFromUrl(this.product.formatListingImageUrl, R.drawable.default_image)
        }

        override fun onClick(v: View) {
            // You can now respond to the click event in the view holder,
            // because it has access to information relevant to the row tapped.
            callbacks?.onItemSelected(product)
        }
    }

    /**
     * Rows map one-to-one to list positions; e.g. three products give three rows at positions 0 to
     * 2.
     */
    private inner class ProductAdapter(var products: List<Product>) :
        RecyclerView.Adapter<ProductHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductHolder {
            val view = layoutInflater.inflate(R.layout.list_item_three, parent, false)
            return ProductHolder(view)
        }

        override fun onBindViewHolder(holder: ProductHolder, position: Int) {
            val product = products[position]
            holder.bind(product)
        }

        override fun getItemCount(): Int {
            return products.size
        }

    }

    companion object {
        /**
         * Stores the bundle as the fragment arguments, which carry "intent_list_type",
         * "intent_title" and optionally "intent_options".
         */
        fun newInstance(args: Bundle)
                : ProductListFragment = ProductListFragment().apply { arguments = args }
    }


}
