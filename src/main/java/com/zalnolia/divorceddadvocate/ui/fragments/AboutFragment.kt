/*
 * Shows an About screen whose text, version lines, media and call-to-action bar are all filled
 * from values stored in UserPreferences. onCreateView inflates the layout and binds every lateinit
 * view field. onViewCreated then sets up the host activity's analytics event, back button and
 * title, and fills the views through updateUI. onStart attaches the click listeners. That order
 * matters: updateUI and the listeners both touch fields that exist only once onCreateView has run.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.utilities.AppType
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl

class AboutFragment : Fragment() {

    companion object {
        /**
         * Takes no arguments and sets no Bundle, because the fragment reads all its content from
         * preferences.
         */
        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }

    /**
     * All view fields are assigned in onCreateView. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var titleTextView: TextView
    private lateinit var descrTextView: TextView
    private lateinit var platformVersionTextView: TextView
    private lateinit var actioneraVersionTextView: TextView
    private lateinit var appVersionTextView: TextView
    private lateinit var videoView: View
    private lateinit var videoPlayerImage: ImageView
    private lateinit var aboutImage: ImageView
    private lateinit var actionBarView: View
    private lateinit var actionBarTextView: TextView

    /**
     * Each preference value is written straight into its view. The three version lines are built
     * by putting a value into a string resource template: the installed versionName, the AppType
     * constant, and the stored about_version_key.
     */
    private fun updateUI () {
        titleTextView.text = UserPreferences.getPreference("about_title_key")
        descrTextView.text = UserPreferences.getPreference("about_descr_key")
        // Looks up this app's own package with flags 0, which is enough to read versionName.
        val packageInfo = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
        appVersionTextView.text = String.format(getString(R.string.about_us_version), packageInfo.versionName)
        actioneraVersionTextView.text = String.format(getString(R.string.actionera_version), AppType.ACTIONERA_APP_VERSION)
        platformVersionTextView.text = String.format(getString(R.string.platform_version),UserPreferences.getPreference("about_version_key"))
        actionBarTextView.text = UserPreferences.getPreference("about_callactiontext_key")

        // Show the image when no video is configured, otherwise the video preview
        val videoKey = UserPreferences.getPreference("about_video_key")
        // TextUtils.isEmpty treats both null and "" as empty. Either one leads to the image
        // branch, where aboutImage falls back to R.drawable.default_image.
        if (TextUtils.isEmpty(videoKey)) {
            aboutImage.visibility = View.VISIBLE
            videoView.visibility = View.GONE
            val imageUrl = UserPreferences.getPreference("about_image_key")
            aboutImage.loadImageFromUrl(imageUrl,R.drawable.default_image)
        } else {
            aboutImage.visibility = View.GONE
            videoView.visibility = View.VISIBLE
            UtilMethods.displayVideoImage(UserPreferences.getPreference("about_video_key"), videoPlayerImage)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_about, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer)
        // Disabling the layout stops the pull gesture from starting a refresh, so the container
        // only wraps the content.
        swipeRefreshLayout.isEnabled = false
        titleTextView = view.findViewById(R.id.title)
        descrTextView = view.findViewById(R.id.descr)
        platformVersionTextView = view.findViewById(R.id.platform_version)
        actioneraVersionTextView = view.findViewById(R.id.actionera_version)
        appVersionTextView = view.findViewById(R.id.app_version)
        videoView = view.findViewById(R.id.video_view)
        videoPlayerImage = view.findViewById(R.id.video_image)
        aboutImage = view.findViewById(R.id.image_view)
        actionBarView = view.findViewById(R.id.callActionBar)
        actionBarTextView = view.findViewById(R.id.callActionBarText)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Consume long clicks on the version label
        appVersionTextView.setOnLongClickListener {
            true
        }

        // Navigation happens only when both the URL and the bar text are non-empty. For example,
        // if a URL is stored but the text is empty, a tap does nothing.
        actionBarView.setOnClickListener {
            if (!TextUtils.isEmpty(UserPreferences.getPreference("about_callactionurl_key"))
                    && !TextUtils.isEmpty(UserPreferences.getPreference("about_callactiontext_key"))) {
                // The URL is read again at click time, so the current stored value is the one that
                // opens in BrowserActivity.
                startActivity(BrowserActivity.newIntent(
                        requireContext(), Uri.parse(UserPreferences.getPreference("about_callactionurl_key"))))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_about_app_text))
        (activity as BaseActivity).getDrawer()!!.showBackButton(true)
        (activity as BaseActivity).supportActionBar?.title = getString(R.string.actionbar_about_app_text)
        // Runs after the views are bound, and again each time the view is recreated.
        updateUI()
    }
}
