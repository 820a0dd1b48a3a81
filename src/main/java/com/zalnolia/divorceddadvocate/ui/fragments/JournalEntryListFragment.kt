package com.zalnolia.divorceddadvocate.ui.fragments

import android.content.Context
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
import com.zalnolia.divorceddadvocate.data.JournalRecord
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import io.realm.Realm

/**
 * Shows the journal records stored in the local Realm database. The list is read once each time
 * the view is created, so later changes appear only when the view is built again.
 */
class JournalEntryListFragment: Fragment() {

    /**
     * Required interface for hosting activities.
     */
    interface Callbacks {
        fun onItemSelected(jRecord: JournalRecord)
    }

    private var callbacks: Callbacks? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyTextView: TextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement Callbacks. If it doesn't, this cast throws
        // ClassCastException when the fragment attaches.
        callbacks = context as Callbacks
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        //Inflate the layout resource that defines UI for this fragment. Then tell the
        //LayoutInflater to inflate the layout into a View instance and return the View to the hosting
        //activity. The hosting activity puts the view in its view hierarchy.
        // The inflate function has three parameters:
        // The layout resource ID.
        //Usually you will set this parameter to container. This will allow the layout in the fragment to build up layoutParams for its inflated view.
        //Whether to add the inflated view to the ViewGroup. Pass in false here. The hosting activity’s view hierarchy  will take care of adding the fragment's view.
        val view = inflater.inflate(R.layout.fragment_base_list, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        // The shared layout has a swipe container, but this fragment never sets a refresh
        // listener. Disabling it stops a pull from starting a spinner that nothing would clear.
        swipeRefreshLayout.isEnabled = false
        recyclerView = view.findViewById(R.id.recycler_view)
        emptyTextView = view.findViewById(R.id.empty)
        recyclerView.layoutManager = LinearLayoutManager(context)
        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that a click arriving after detach reaches no activity.
        callbacks = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).drawer!!.showBackButton(true)
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_journal_entries_list_text))
        (activity as BaseActivity).supportActionBar?.setTitle(getString(R.string.actionbar_journal_entries_list_text))

        //Get journal entries from database
        val journalEntries = Realm.getDefaultInstance().where(JournalRecord::class.java).findAll()
        // An empty result shows the message in place of the list. Exactly one of the two views is
        // visible.
        if(journalEntries.toList().isEmpty()) {
            emptyTextView.text = getString(R.string.no_journal_results_list_text)
            recyclerView.visibility = View.GONE
            emptyTextView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            emptyTextView.visibility = View.GONE
            // toList copies the results into a plain list. The adapter therefore shows a snapshot
            // that does not follow later Realm changes.
            recyclerView.adapter = JournalAdapter(journalEntries.toList())
        }
    }

    private inner class JournalHolder(view: View): RecyclerView.ViewHolder(view),
        View.OnClickListener {

        /**
         * Set in bind, which runs before the row is shown and clicked.
         */
        private lateinit var jRecord: JournalRecord
        private val titleTextView: TextView = itemView.findViewById(R.id.title)
        private val descrTextView: TextView = itemView.findViewById(R.id.descr)
        private val itemImage: ImageView = itemView.findViewById(R.id.image)

        init {
            itemView.setOnClickListener(this)
        }

        //Bind the item in the list to the holder
        fun bind(jRecord: JournalRecord) {
            this.jRecord = jRecord
            titleTextView.text = this.jRecord.title
            descrTextView.text = this.jRecord.descr
            itemImage.loadImageFromUrl(jRecord.formatImageUrl, R.drawable.default_image)
        }

        override fun onClick(v: View?) {
            // A click while detached is dropped, because callbacks is null then.
            callbacks?.onItemSelected(jRecord)
        }
    }

    private inner class JournalAdapter(var journals: List<JournalRecord>):
        RecyclerView.Adapter<JournalHolder>() {

        override fun getItemCount() = journals.size

        override fun onBindViewHolder(holder: JournalHolder, position: Int) {
            val journal = journals[position]
            holder.bind(journal)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JournalHolder {
            val view = layoutInflater.inflate(R.layout.list_item_three, parent, false)
            return JournalHolder(view)
        }

    }

    companion object {
        fun newInstance() = JournalEntryListFragment()
    }
}
