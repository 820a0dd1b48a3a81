/*
 * Plays a video by loading the Uri passed to newInstance into a JavaScript-enabled WebView.
 * newInstance stores the Uri under "video_url" and onCreate reads it back. During loading, the
 * WebChromeClient drives a progress bar and copies the page title into the action bar subtitle.
 * onPause and onResume pause and resume the WebView together with the fragment.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zalnolia.divorceddadvocate.R

/**
 * This fragment is used to run and play any video that is accessible through a URL.
 */
class VideoPlayerFragment : Fragment() {

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var uri: Uri

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to Uri.EMPTY when no "video_url" argument was given.
        uri = arguments?.getParcelable("video_url") ?: Uri.EMPTY
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_browser, container, false)

        progressBar = view.findViewById(R.id.progress_bar)
        with(progressBar) {
            // Matches the 0 to 100 range that WebChromeClient reports progress in.
            max = 100
        }
        webView = view.findViewById(R.id.web_view)
        webView.settings.run {
            javaScriptEnabled = true
        }

        webView.webChromeClient = object: WebChromeClient() {
            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                // At 100 the bar is hidden; below it, the bar is shown with that value, for
                // example 40 out of 100.
                if(newProgress == 100) progressBar.visibility = View.GONE
                else {
                    progressBar.visibility = View.VISIBLE
                    with(progressBar){
                        progress = newProgress
                    } }
            }

            // Runs on every title the page reports, so the subtitle follows the currently loaded
            // page.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                (activity as AppCompatActivity).supportActionBar?.subtitle = title
            }
        }
        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // handing them to another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(uri.toString())

        return view
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
        // pauseTimers affects every WebView in the process, so it is paired with resumeTimers in
        // onResume.
        webView.pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
        webView.resumeTimers()
    }

    companion object {
        fun newInstance(uri: Uri): VideoPlayerFragment {
            // make a new instance of this class here
            return VideoPlayerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("video_url", uri)
                }
            }
        }
    }
}
