/*
 * Sets up and runs an activity's navigation drawer. It builds a drawer toggle tied to the
 * activity's toolbar, bolds the drawer's menu titles, and turns menu taps into activity launches.
 * updateDrawer reads login status and feature flags from UserPreferences to show or hide the
 * profile header and menu items, and to swap in configured titles; nothing in this class re-runs
 * it when those preferences change. showBackButton trades the hamburger icon for a back or exit
 * icon and locks the drawer, and calling it with false restores the drawer. The header's
 * visibility serves as the login state reported by isLoginState.
 */
package com.zalnolia.divorceddadvocate.ui.drawer

import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.ui.activities.AboutActivity
import com.zalnolia.divorceddadvocate.ui.activities.AccountActivity
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.CoursesActivity
import com.zalnolia.divorceddadvocate.ui.activities.DirectoriesActivity
import com.zalnolia.divorceddadvocate.ui.activities.EventsActivity
import com.zalnolia.divorceddadvocate.ui.activities.GalleriesActivity
import com.zalnolia.divorceddadvocate.ui.activities.JournalEntriesActivity
import com.zalnolia.divorceddadvocate.ui.activities.MemberContentActivity
import com.zalnolia.divorceddadvocate.ui.activities.ProfileActivity
import com.zalnolia.divorceddadvocate.ui.activities.RegisterActivity
import com.zalnolia.divorceddadvocate.ui.activities.ResourceActivity
import com.zalnolia.divorceddadvocate.ui.activities.SummitsActivity
import com.zalnolia.divorceddadvocate.ui.activities.TipsActivity
import com.zalnolia.divorceddadvocate.ui.activities.TopicDirectoryActivity
import com.zalnolia.divorceddadvocate.ui.activities.TrackNowActivity
import com.zalnolia.divorceddadvocate.ui.activities.VirtualEventsActivity
import com.zalnolia.divorceddadvocate.utilities.Constants
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import com.zalnolia.divorceddadvocate.utilities.getScaledBitmap
import com.google.android.material.navigation.NavigationView

/**
 * The activity must already have its layout and toolbar in place when this is constructed, because
 * drawer_layout, nav_view and toolBar are looked up during construction rather than lazily.
 */
class Drawer(private val activity: BaseActivity) :
    NavigationView.OnNavigationItemSelectedListener {
    private val drawerLayout = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
    /**
     * Passing the toolbar makes the toggle own the toolbar's navigation icon; the two string
     * resources are the accessibility descriptions for the open and closed states.
     */
    private val toggle = ActionBarDrawerToggle(
        activity,
        drawerLayout,
        activity.toolBar,
        R.string.open,
        R.string.close
    )
    /**
     * Lets repeated showBackButton(true) calls register the back listener only once;
     * showBackButton(false) resets it so the next back-mode call registers again.
     */
    private var toolBarNavigationListenerIsRegistered = false

    /**
     * Wraps the whole text in a bold span, so "Events" gets a bold span over 0..6; an empty title
     * gets a zero-length span and renders as empty.
     */
    private fun formatTitle(title: String): SpannableString {
        val spannableString = SpannableString(title)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, spannableString.length, 0)
        return spannableString
    }

    fun close() {
        drawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * Reads header index 0, which updateDrawer makes VISIBLE only when logged in and GONE
     * otherwise; before updateDrawer first runs, it reflects whatever visibility the layout gave
     * the header.
     */
    val isLoginState: Boolean
        get() {
            val nav = activity.findViewById<NavigationView>(R.id.nav_view)
            val headerView = nav.getHeaderView(0)
            return headerView.visibility == View.VISIBLE
        }

    fun isOpen(): Boolean {
        return drawerLayout.isDrawerOpen(GravityCompat.START)
    }

    /**
     * Each branch builds the target screen's intent, and some add extras that tell that screen
     * which list, tab or filter to open. Drawer items are never left checked, because the method
     * returns false.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val intent: Intent? = when (item.itemId) {
            R.id.nav_about -> AboutActivity.newIntent(activity)
            // hashMapOf produces a HashMap<String, String>, so putExtra stores it through the
            // Serializable overload; the receiving activity must read it back as a Serializable
            // map.
            R.id.nav_about_us ->
                ProfileActivity.newIntent(activity).apply {
                    putExtra("intent_options", hashMapOf(Pair("app_profile", "true")))
                }
            R.id.nav_courses ->
                CoursesActivity.newIntent(activity).apply {
                    putExtra(
                        "intent_courses_type",
                        Constants.TYPE_COURSES_CATEGORY
                    )
                }
            R.id.nav_directories -> DirectoriesActivity.newIntent(activity)
            R.id.nav_events -> EventsActivity.newIntent(activity)
            R.id.nav_galleries ->
                GalleriesActivity.newIntent(activity).apply {
                    putExtra("intent_list_type", Constants.TYPE_LIST_ARCHIVE)
                }
            R.id.nav_journal_entries -> JournalEntriesActivity.newIntent(activity)
            R.id.nav_member_content -> MemberContentActivity.newIntent(activity)
            R.id.nav_offers ->
                ResourceActivity.newIntent(activity).apply {
                    putExtra("intent_options", hashMapOf(Pair("featured", "true")))
                }
            R.id.nav_register -> RegisterActivity.newIntent(activity)
            R.id.nav_summits -> SummitsActivity.newIntent(activity)
            R.id.nav_tips ->
                TipsActivity.newIntent(activity).apply {
                    putExtra(
                        "intent_list_type",
                        Constants.TYPE_LIST_ARCHIVE
                    )
                }
            R.id.nav_topics ->
                TopicDirectoryActivity.newIntent(activity).apply { putExtra("intent_tab", Constants.TAB_TOPICS) }
            R.id.nav_track -> TrackNowActivity.newIntent(activity)
            R.id.nav_virtual_events -> VirtualEventsActivity.newIntent(activity)
            else -> null
        }
        activity.startActivity(intent)
        // Closes the drawer after the launch so that, on return to this activity, the drawer is
        // not left open.
        drawerLayout.closeDrawer(GravityCompat.START)
        // Returning false tells NavigationView not to display the tapped item as selected.
        return false
    }

    /**
     * With value true, exitMode picks the exit icon instead of the back icon; exitMode is ignored
     * when value is false.
     */
    fun showBackButton(value: Boolean, exitMode: Boolean = false) {
        if (value) {
            toggle.setHomeAsUpIndicator(if (exitMode) R.drawable.ic_menu_exit else R.drawable.ic_menu_back)
            // Turning off the drawer indicator makes the toggle show the up indicator set above
            // instead of the hamburger. Locking the drawer closed stops a swipe from opening it
            // while back mode is on.
            toggle.isDrawerIndicatorEnabled = false
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            if (!toolBarNavigationListenerIsRegistered) {
                toggle.setToolbarNavigationClickListener {
                    // In back mode, a toolbar icon tap is handled as a system back press.
                    activity.onBackPressed()
                }
                toolBarNavigationListenerIsRegistered = true
            }
        } else {
            toggle.isDrawerIndicatorEnabled = true
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            // Clearing the listener together with the flag keeps the two in step, so a later
            // back-mode call registers a fresh listener.
            toggle.setToolbarNavigationClickListener(null)
            toolBarNavigationListenerIsRegistered = false
        }
    }

    /**
     * Safe to call repeatedly: every item it touches is set explicitly in both branches, so each
     * call overwrites the results of the previous one.
     */
    fun updateDrawer() {
        val nav = activity.findViewById<NavigationView>(R.id.nav_view)
        val menu = nav.menu
        val headerView = nav.getHeaderView(0)
        // Profile part
        if (UserPreferences.loginStatus()) {
            headerView.visibility = View.VISIBLE
            menu.findItem(R.id.nav_register).isVisible = false
            menu.findItem(R.id.nav_member_content).isVisible = true
            val nameField = headerView.findViewById<TextView>(R.id.profile_name)
            // Name and username come straight from stored preferences; if they were never stored,
            // the header shows whatever getPreference returns for them.
            nameField.text = UserPreferences.getPreference("namefield_key")
            val usernameField = headerView.findViewById<TextView>(R.id.profile_email)
            usernameField.text = UserPreferences.getPreference("username_key")
            val imageField = headerView.findViewById<ImageView>(R.id.profile_image)
            val path = UserPreferences.getPreference("profile_image_key")
            // An empty stored path means no custom picture, so the bundled default is shown
            // instead of decoding a file.
            if (path.isEmpty()) {
                imageField.setImageResource(R.drawable.default_profile)
            } else {
                imageField.setImageBitmap(getScaledBitmap(path, activity))
            }
            // The listener is replaced on every logged-in refresh. When logged out it stays
            // attached, but the header is GONE and cannot be tapped.
            headerView.setOnClickListener {
                activity.startActivity(AccountActivity.newIntent(activity))
                close()
            }
        } else {
            menu.findItem(R.id.nav_register).isVisible = true
            menu.findItem(R.id.nav_member_content).isVisible = false
            headerView.visibility = View.GONE
        }
// default
        menu.findItem(R.id.nav_topics).isVisible = false
        // dynamic
        if (UserPreferences.getBooleanPreference("directory_activation_key")) {
            // Each feature block below follows the same rule: its activation flag decides
            // visibility, and a non-empty stored name replaces the title in bold. An empty name
            // keeps the current title, which is the bolded resource title from init or a name set
            // by an earlier call. For example, with the directory flag true and the name
            // "Lawyers", the item shows a bold "Lawyers"; with the flag false, it is hidden
            // whatever the name is.
            if (UserPreferences.getPreference("directory_name_key").isNotEmpty()) {
                menu.findItem(R.id.nav_directories)
                    .title =
                    formatTitle(UserPreferences.getPreference("directory_name_key"))
            }
            // Visibility is set after the title so an activated item always shows, even when no
            // custom name is stored.
            menu.findItem(R.id.nav_directories).isVisible = true
        } else {
            menu.findItem(R.id.nav_directories).isVisible = false
        }

        if (UserPreferences.getBooleanPreference("virtual_event_activation_key")) {
            if (UserPreferences.getPreference("virtual_event_name_key").isNotEmpty()) {
                menu.findItem(R.id.nav_virtual_events)
                    .title =
                    formatTitle(UserPreferences.getPreference("virtual_event_name_key"))
            }
            menu.findItem(R.id.nav_virtual_events).isVisible = true
        } else {
            menu.findItem(R.id.nav_virtual_events).isVisible = false
        }

        if (UserPreferences.getBooleanPreference("summit_activation_key")) {
            if (UserPreferences.getPreference("summit_name_key").isNotEmpty()) {
                menu.findItem(R.id.nav_summits)
                    .title =
                    formatTitle(UserPreferences.getPreference("summit_name_key"))
            }
            menu.findItem(R.id.nav_summits).isVisible = true
        } else {
            menu.findItem(R.id.nav_summits).isVisible = false
        }

        if (UserPreferences.getBooleanPreference("course_activation_key")) {
            if (UserPreferences.getPreference("course_name_key").isNotEmpty()) {
                menu.findItem(R.id.nav_courses)
                    .title =
                    formatTitle(UserPreferences.getPreference("course_name_key"))
            }
            menu.findItem(R.id.nav_courses).isVisible = true
        } else {
            menu.findItem(R.id.nav_courses).isVisible = false
        }

        if (UserPreferences.getBooleanPreference("tip_activation_key")) {
            if (UserPreferences.getPreference("tip_name_key").isNotEmpty()) {
                menu.findItem(R.id.nav_tips)
                    .title =
                    formatTitle(UserPreferences.getPreference("tip_name_key"))
            }
            menu.findItem(R.id.nav_tips).isVisible = true
        } else {
            menu.findItem(R.id.nav_tips).isVisible = false
        }

        if (UserPreferences.getBooleanPreference("gallery_activation_key")) {
            if (UserPreferences.getPreference("gallery_name_key").isNotEmpty()) {
                menu.findItem(R.id.nav_galleries)
                    .title =
                    formatTitle(UserPreferences.getPreference("gallery_name_key"))
            }
            menu.findItem(R.id.nav_galleries).isVisible = true
        } else {
            menu.findItem(R.id.nav_galleries).isVisible = false
        }


        if (UserPreferences.getBooleanPreference("offer_activation_key")) {
            if (UserPreferences.getPreference("offer_name_key").isNotEmpty()) {
                menu.findItem(R.id.nav_offers)
                    .title =
                    formatTitle(UserPreferences.getPreference("offer_name_key"))
            }
            menu.findItem(R.id.nav_offers).isVisible = true
        } else {
            menu.findItem(R.id.nav_offers).isVisible = false
        }

        if (UserPreferences.getBooleanPreference("event_activation_key")) {
            if (UserPreferences.getPreference("event_name_key").isNotEmpty()) {
                menu.findItem(R.id.nav_events)
                    .title =
                    formatTitle(UserPreferences.getPreference("event_name_key"))
            }
            menu.findItem(R.id.nav_events).isVisible = true
        } else {
            menu.findItem(R.id.nav_events).isVisible = false
        }

        // Topics, journal entries and track have no activation flag here and are only renamed.
        // Topics was hidden just above, and this method never shows it, so its new title only
        // appears if the item is made visible elsewhere.
        if (UserPreferences.getPreference("topic_name_key").isNotEmpty()) {
            menu.findItem(R.id.nav_topics)
                .title =
                formatTitle(UserPreferences.getPreference("topic_name_key"))
        }

        // The journal entries and track items are never shown or hidden by this class, so they
        // keep their current visibility.
        if (UserPreferences.getPreference("journal_entry_name_key").isNotEmpty()) {
            menu.findItem(R.id.nav_journal_entries)
                .title =
                formatTitle(UserPreferences.getPreference("journal_entry_name_key"))
        }

        if (UserPreferences.getPreference("track_name_key").isNotEmpty()) {
            menu.findItem(R.id.nav_track)
                .title =
                formatTitle(UserPreferences.getPreference("track_name_key"))
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order; this block comes
     * last, so drawerLayout and toggle already exist. syncState makes the toolbar icon match the
     * drawer's current open or closed state.
     */
    init {
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        val nav = activity.findViewById<NavigationView>(R.id.nav_view)
        nav.setNavigationItemSelectedListener(this)
        val menu = nav.menu
        //for bold text formatting
        for (i in 0 until nav.menu.size()) {
            val menuItem = menu.getItem(i)
            menuItem.title = formatTitle(menuItem.title.toString())
        }
    }
}
