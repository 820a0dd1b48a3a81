package com.zalnolia.divorceddadvocate.ui.fragments

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import java.net.URISyntaxException

private const val ARG_URI = "video_url"

class BrowserFragment : Fragment() {

    private lateinit var uri: Uri
    private lateinit var progressBar: ProgressBar
    private lateinit var webView: WebView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)
        // Falls back to Uri.EMPTY so the lateinit is always initialized, even without arguments.
        uri = arguments?.getParcelable("video_url") ?: Uri.EMPTY
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.opt_browser, menu)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_browser, container, false)

        progressBar = view.findViewById(R.id.progress_bar)
        webView = view.findViewById(R.id.web_view)

        return view
    }

    /**
     * The three browser items return true to consume the event; any other item goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.menu_item_back -> {
                onBackPressed()
                true
            }
            R.id.menu_item_forward -> {
                onForwardPressed()
                true
            }
            R.id.menu_item_refresh -> {
                webView.reload()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Moves through the WebView's own history, not the fragment back stack; on the first page it
     * only shows a toast.
     */
    private fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            UtilMethods.showToast(requireActivity(), "Can't go further")
        }
    }

    private fun onForwardPressed() {
        if (webView.canGoForward()) {
            webView.goForward()
        } else {
            UtilMethods.showToast(requireActivity(), "Can't go further")
        }
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
        // pauseTimers affects every WebView in the process, not just this one, so onResume must
        // call resumeTimers.
        webView.pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
        webView.resumeTimers()
    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val activity = activity as AppCompatActivity
        val supportActionBar = activity.supportActionBar

        // Hide App Title
        supportActionBar?.setTitle("")

        val baseActivity = this.activity as BaseActivity
        val drawer = baseActivity.drawer!!
        drawer.showBackButton(true)


        // Matches the 0 to 100 range of onProgressChanged.
        progressBar.max = 100;


        with(webView.settings) {
            this.javaScriptEnabled = true

            this.domStorageEnabled = true

            this.builtInZoomControls = true
            this.setSupportZoom(true)
        }

        webView.webViewClient = object: WebViewClient() {

            // Returning false lets the WebView load the URL itself; returning true means the app
            // handled or dropped it.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("http") || url.startsWith("https")) {
                    return false;
                }

                if (url.startsWith("zoomus://")) {
                    view.stopLoading()

                    return try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        true
                    } catch (e: ActivityNotFoundException) {
                        UtilMethods.showLongToast(requireContext(), "Zoom has not been installed")
                        return false

                    }
                }

                if (url.startsWith("intent")) {
                    try {
                        // URI_INTENT_SCHEME parses the intent: URL into an Intent, but only its
                        // browser_fallback_url extra is used. The target app is never launched,
                        // and with no fallback or a parse error nothing loads.
                        val newUrl = Intent.parseUri(
                            url,
                            Intent.URI_INTENT_SCHEME
                        ).getStringExtra("browser_fallback_url")

                        if (newUrl != null) {
                            view.loadUrl(newUrl)
                        }
                    } catch (e: URISyntaxException) {
                        // Nothing
                    }

                    return true
                }

                // Any other scheme is consumed without action, so those links do nothing.
                return true

            }

        }

        webView.webChromeClient = object: WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Only 100 hides the bar; any lower value shows it again, so each new navigation
                // brings the bar back.
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                } else {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                }

            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                // The title callback can arrive after the fragment has detached, when activity is
                // null.
                if (this@BrowserFragment.activity != null) {
                    val activity = this@BrowserFragment.activity as AppCompatActivity
                    activity.supportActionBar?.setSubtitle(title)
                }
            }
        }

        webView.loadUrl(uri.toString())
    }

    companion object {

        /**
         * Stores the Uri under "video_url", the key onCreate reads.
         */
        fun newInstance(uri: Uri): BrowserFragment {
            val args = Bundle()
            args.putParcelable("video_url", uri)

            val fragment = BrowserFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
