/*
 * Shows a pull-to-refresh list of messages fetched through MessageListViewModel and passes a
 * tapped message to the hosting activity through Callbacks. The first fetch runs from
 * onViewCreated only once per fragment instance. Later fetches come from the swipe gesture after a
 * connectivity check. Both pass query options built from the arguments when the key
 * "intent_options" is present. The view model's LiveData is observed for each view lifecycle and
 * drives the loading indicator, the error dialogs and the adapter.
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
import com.zalnolia.divorceddadvocate.data.Message
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.drawer.Drawer
import com.zalnolia.divorceddadvocate.utilities.AlertDialogHelper
import com.zalnolia.divorceddadvocate.utilities.displayErrorMessage
import com.zalnolia.divorceddadvocate.utilities.getQueryOptions
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.viewmodels.MessageListViewModel
import retrofit2.HttpException

private const val TAG = "MessageListFragment"

class MessageListFragment : Fragment() {
    interface Callbacks {
        fun onItemSelected(message: Message)
    }

    private lateinit var recyclerView: RecyclerView
    private var callbacks: Callbacks? = null
    private lateinit var messageListViewModel: MessageListViewModel
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Lives on the fragment instance rather than the view, so a recreated view does not fetch
     * again. The observer then gets the last payload the LiveData already holds.
     */
    private var firstQuery = true

    companion object {
        /**
         * The bundle becomes the fragment's arguments, which makeAPICall reads to build the query
         * options.
         */
        fun newInstance(bundle: Bundle): MessageListFragment {
            val fragment = MessageListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement Callbacks. For any other context the cast throws
        // ClassCastException.
        callbacks = context as Callbacks?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        messageListViewModel =
            ViewModelProvider(this).get(MessageListViewModel::class.java)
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
        // Once this is null, the holder's safe call skips navigation for clicks that arrive after
        // detach.
        callbacks = null
    }

    override fun onStart() {
        super.onStart()
        // The listener is set on every start and replaces the previous one. When there is no
        // connection, no payload will come to stop the spinner, so it is stopped here.
        swipeRefreshLayout.setOnRefreshListener {
            // This will be called when the user pulls down to refresh
            // Make sure we have a network connection first
            if (!UtilMethods.isConnectedToInternet(requireContext())) {
                val message = getString(R.string.error_no_connection)
                UtilMethods.showLongToast(requireContext(), message)
                swipeRefreshLayout.isRefreshing = false
            } else {
                makeAPICall()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be a BaseActivity whose drawer is already set, or the cast or the !!
        // throws.
        val drawer: Drawer = (activity as BaseActivity).drawer!!
        drawer.showBackButton(true)
        (requireActivity() as BaseActivity)
            .setCurrentScreenEventForAnalytics(getString(R.string.actionbar_message_list_text))
        (activity as BaseActivity).supportActionBar
            ?.setTitle(getString(R.string.actionbar_message_list_text))
        if (firstQuery) {
            firstQuery = false
            UtilMethods.showLoading(requireContext())
            makeAPICall()
        }
        // Any payload, LOADING included, ends a swipe refresh before the status is checked.
        messageListViewModel.messageListLiveData.observe(viewLifecycleOwner, { payload ->
            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false
            }
            if (payload.status === ApiPayload.Status.LOADING) {
                println("Data is loading...")
            } else if (payload.status === ApiPayload.Status.ERROR) {
                UtilMethods.hideLoading()
                val title: String
                // Only an HTTP failure logs its status code and gets the plain error title. Any
                // other exception gets the unexpected-error title.
                if(payload.exception is HttpException ) {
                    val exception = payload.exception as HttpException
                    exception.printStackTrace()
                    UtilMethods.printLogInfo(
                        TAG,
                        "Fetched Failed: " + exception.code() + "  " + (exception.message() ?: "") + " "
                    )
                    title = getString(R.string.error_title)

                } else {
                    // The !! requires every ERROR payload to carry an exception.
                    payload.exception!!.printStackTrace()
                    title = getString(R.string.unexpected_error_title)
                }
                requireActivity().displayErrorMessage(title, getString(R.string.content_get_error))

            } else if (payload.status === ApiPayload.Status.SUCCESS) {
                UtilMethods.hideLoading()
                // The !! requires every SUCCESS payload to carry a list. When the list is empty, a
                // dialog is shown and the current adapter is left in place.
                if (payload.data!!.isEmpty()) {
                    requireActivity().displayErrorMessage(
                        getString(R.string.no_content_title), getString(R.string.no_message_list_text)
                    )
                } else {
                    // Show the fetched messages in the list
                    recyclerView.adapter = MessageAdapter(payload.data!!)
                }
            }
        })
    }

    /**
     * When the fragment was created without arguments, or without the "intent_options" key, an
     * empty map is passed and the fetch runs with no options.
     */
    private fun makeAPICall() {
        messageListViewModel.fetchMessages(
           if (arguments != null &&  requireArguments().containsKey("intent_options"))
                getQueryOptions(requireArguments()) else LinkedHashMap())
    }

    // VIEWHOLDER
    inner class MessageHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private val titleTextView: TextView
        private val descrTextView: TextView
        /**
         * This is set in bind. A click can only reach a holder that is already bound, so onClick
         * never reads it unset.
         */
        private lateinit var message: Message
        private val itemImage: ImageView

        fun bind(message: Message) {
            this.message = message
            titleTextView.text = message.title
            descrTextView.text = message.descr
            loadImageFromUrl(itemImage, message.formatImageUrl, R.drawable.default_image)
        }

        override fun onClick(v: View?) {
            // A message with no sections gets an informational dialog instead of being passed to
            // the host.
            if (message.sections.isEmpty()) {
                val context = requireContext()
                val helper = AlertDialogHelper(
                    context, context.getString(R.string.no_content_title),
                    context.getString(R.string.no_message_section_list_text)
                )
                // The OK button only dismisses the dialog.
                helper.positiveButton(android.R.string.ok) { }
                helper.create().show()
                return
            }
            callbacks?.onItemSelected(message)
        }

        init {
            titleTextView = itemView.findViewById(R.id.title)
            descrTextView = itemView.findViewById(R.id.descr)
            itemImage = itemView.findViewById(R.id.image)
            // The holder itself is the click listener, so each row's click reaches onClick with
            // that row's bound message.
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Each successful fetch builds a new adapter with the whole list, so nothing is diffed or
     * appended.
     */
    private inner class MessageAdapter(var messages: List<Message>) : RecyclerView.Adapter<MessageHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
            // This uses the fragment's own inflater.
            val inflater = layoutInflater
            val view = inflater.inflate(R.layout.list_item_three, parent, false)
            return MessageHolder(view)
        }

        override fun onBindViewHolder(holder: MessageHolder, position: Int) {
            // The position is always below getItemCount, so the index stays inside the list.
            val message = messages[position]
            holder.bind(message)
        }

        override fun getItemCount(): Int {
            return messages.size
        }

    }


}
