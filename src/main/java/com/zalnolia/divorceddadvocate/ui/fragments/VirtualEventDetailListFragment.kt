/*
 * Shows a list of VirtualEventDetail items passed in through the fragment's arguments. newInstance
 * attaches the bundle, then onCreateView inflates the list layout, reports the screen to
 * analytics, sets the action bar title and gives the parcelable list to DetailAdapter. The adapter
 * builds DetailHolder rows from list_item_three, and each row shows one detail's info, descr and
 * image. The host activity must be a BaseActivity, or the casts in onCreateView throw.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.VirtualEventDetail
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl

class VirtualEventDetailListFragment : Fragment() {
    private lateinit var detailList: List<VirtualEventDetail>
    private lateinit var recyclerView: RecyclerView

    companion object {
        /**
         * The bundle must hold an ArrayList of VirtualEventDetail under
         * "intent_virtual_event_details", because onCreateView reads that key with no fallback.
         */
        fun newInstance(bundle: Bundle): VirtualEventDetailListFragment {
            val fragment = VirtualEventDetailListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_base_list, container, false).apply {
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(
            getString(R.string.actionbar_virtual_event_detail_list_text)
        )
        (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_virtual_event_detail_list_text)

        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this@VirtualEventDetailListFragment.context)

        val args = requireArguments()
        // requireArguments throws if no bundle was set, and !! throws if the key is missing, so a
        // fragment not built through newInstance with that list fails here.
        detailList = args.getParcelableArrayList<VirtualEventDetail>("intent_virtual_event_details")!!

        recyclerView.adapter = DetailAdapter(detailList)

        val swipeRefreshLayout: SwipeRefreshLayout = findViewById(R.id.swipeContainer);
        // The list comes only from the arguments and nothing here reloads it, so the swipe gesture
        // is turned off.
        swipeRefreshLayout.isEnabled = false
    }

    private inner class DetailHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private val titleTextView: TextView = itemView.findViewById(R.id.title)
        private val descrTextView: TextView = itemView.findViewById(R.id.descr)
        private val itemImage: ImageView = itemView.findViewById(R.id.image)
        /**
         * Holds the detail bound most recently, because RecyclerView reuses each holder for other
         * positions.
         */
        private var detail: VirtualEventDetail? = null

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(detail: VirtualEventDetail) {
            this.detail = detail
            titleTextView.text = this.detail?.info
            descrTextView.text = this.detail?.descr
            // !! throws if getFormatImageUrl returns null. The default_image resource is passed as
            // the third argument.
            loadImageFromUrl(itemImage, this.detail?.getFormatImageUrl()!!, R.drawable.default_image)
        }

        override fun onClick(v: View) {
        }
    }

    private inner class DetailAdapter(
        var details: List<VirtualEventDetail>
    ) : RecyclerView.Adapter<DetailHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailHolder {
            // Uses the enclosing fragment's layoutInflater, which is why the adapter is an inner
            // class.
            val view = layoutInflater.inflate(R.layout.list_item_three, parent, false)
            return DetailHolder(view)
        }

        override fun getItemCount() = details.size

        override fun onBindViewHolder(holder: DetailHolder, position: Int) {
            holder.bind(details[position])
        }
    }
}
