/*
 * Checks MainActivity's in-app update handling and the refresh SplashActivity runs when the
 * process comes to the foreground. ShadowAppUpdateManagerFactory replaces
 * AppUpdateManagerFactory.create, so the activity and the test share one FakeAppUpdateManager; the
 * @Before hook clears it so each test starts without one. Refresh tests log in, overwrite the
 * stored name, email and tags, and start the splash in process. They then compare the request log
 * and UserPreferences with what the server holds, including server errors, logged-out launches and
 * expired tokens.
 */
package com.zalnolia.divorceddadvocate

import android.content.Context
import android.view.View
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.ui.activities.SplashActivity
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The Play Store is not here: MainActivity gets Play Core's own testing manager from the factory. */
@Implements(AppUpdateManagerFactory::class)
class ShadowAppUpdateManagerFactory {
    /**
     * manager is shared between the factory and the tests. A test may set it with fake() before
     * the activity asks; otherwise the first create makes one and keeps it, so every later create
     * returns that same instance.
     */
    companion object {
        var manager: AppUpdateManager? = null

        @JvmStatic
        @Implementation
        fun create(context: Context): AppUpdateManager = manager ?: FakeAppUpdateManager(context).also { manager = it }
    }
}

/** J5 in-app update, J6 foreground refresh. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppUpdateManagerFactory::class])
class UpdateAndRefreshTest : ServerTest() {
    @Before
    fun noUpdateYet() {
        // Clearing the field keeps one test's fake from carrying into the next test.
        ShadowAppUpdateManagerFactory.manager = null
    }

    /** Logs in through the login screen; the stored name, email and tags are then out of date. */
    private fun logInStale() {
        logIn("sam@example.test", "Passw0rd!")
        UserPreferences.setPreference("namefield_key", "Old name")
        UserPreferences.setPreference("username_key", "old@example.test")
        UserPreferences.replaceMemberTags(emptyList())
    }

    /**
     * Registers a new fake before MainActivity starts, so the activity and the test work on the
     * same object.
     */
    private fun fake() = FakeAppUpdateManager(RuntimeEnvironment.getApplication()).also { ShadowAppUpdateManagerFactory.manager = it }

    @Test
    fun availableUpdateStartsTheImmediateFlow() {
        val store = fake()
        // Makes version code 2 available, so starting MainActivity opens the immediate flow.
        store.setUpdateAvailable(2)
        start(MainActivity::class.java)
        assertTrue(store.isImmediateFlowVisible)
        assertEquals(AppUpdateType.IMMEDIATE, store.typeForUpdateInProgress)
    }

    @Test
    fun downloadedUpdateShowsTheRestartSnackbar() {
        val store = fake()
        // Built through a controller instead of start, so this instance can later be paused,
        // stopped and destroyed.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        val main = controller.get()
        // An update the store has downloaded in the background.
        store.setUpdateAvailable(2)
        // The test starts a flexible flow on the activity, and the fake then moves through
        // acceptance, download and completion to the downloaded state.
        store.startUpdateFlowForResult(store.appUpdateInfo.result, AppUpdateType.FLEXIBLE, main, 1)
        store.userAcceptsUpdate()
        store.downloadStarts()
        store.downloadCompletes()
        settle()
        // Shown by the install state listener while MainActivity is in front.
        assertTrue(texts(main.window.decorView).contains(main.getString(R.string.app_update_text)))

        // A MainActivity opened later finds the downloaded update on resume.
        controller.pause().stop().destroy()
        // The new instance gets the same fake through the shadow and shows the snackbar for the
        // already downloaded update. Its action then starts the install.
        val again = start(MainActivity::class.java)
        assertTrue(texts(again.window.decorView).contains(again.getString(R.string.app_update_text)))
        again.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertTrue(store.isInstallSplashScreenVisible)
    }

    @Test
    fun comingToTheForegroundRefreshesTheMemberThenTheSetup() {
        logInStale()
        val before = server.requests().size
        // The splash starts while logged in, so the member is fetched first and the app setup
        // second.
        val splash = startInProcess(SplashActivity::class.java).get()
        settle(40)

        // Keeps only member and setup fetches from the requests made after the login.
        val calls = server.requests().drop(before).filter { it.startsWith("GET /apps/1/members") || it == "GET /apps/1" }
        assertEquals(listOf("GET /apps/1/members/m1", "GET /apps/1"), calls)
        // Stale values are replaced by the server's values: the tags, course activation, and the
        // name and email in the drawer header.
        assertEquals(listOf("MemberLibrary"), UserPreferences.getMemberTags().map { it.code })
        assertTrue(UserPreferences.getBooleanPreference("course_activation_key"))
        val main = startInProcess(MainActivity::class.java, nextStarted(splash)).get()
        assertEquals(listOf("Sam Parker", "sam@example.test"),
            texts(main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)))
    }

    @Test
    fun aServerErrorOnTheMemberFetchKeepsTheMemberLoggedIn() {
        logInStale()
        // The failing server is stopped in finally, so it does not outlive the test even if
        // starting the splash throws.
        val down = failingServer(503)
        try {
            startInProcess(SplashActivity::class.java)
            settle(40)
        } finally {
            down.stop(0)
        }
        // The error leaves the session in place, and the stale name stays stored.
        assertTrue(UserPreferences.loginStatus())
        assertEquals("Old name", UserPreferences.getPreference("namefield_key"))
    }

    @Test
    fun loggedOutOrAfterAPlatformUpgradeOnlyTheSetupIsFetched() {
        // The first launch is logged out. An auth key and an access token are then stored without
        // the rest of a login, and the second launch still fetches only the setup and clears that
        // token.
        startInProcess(SplashActivity::class.java)
        UserPreferences.setPreference("authkey", "m1")
        UserPreferences.saveAccessToken("1000.old")
        sendProcessToBackground()
        startInProcess(SplashActivity::class.java)

        assertEquals(2, server.requests().count { it == "GET /apps/1" })
        assertFalse(server.requests().any { it.startsWith("GET /apps/1/members") })
        assertFalse(UserPreferences.loginStatus())
        assertEquals("", UserPreferences.fetchAccessToken())
        assertTrue(UserPreferences.getBooleanPreference("summit_activation_key"))
    }

    @Test
    fun expiredTokenIsRefreshedAndRetriedAndAFailedRefreshLogsOut() {
        logInStale()
        val expired = UserPreferences.fetchAccessToken()
        val before = server.requests().size
        // With the token expired, the member fetch is refused. The refresh gets a new access
        // token, and the fetch is retried once.
        server.expireAccessTokens()
        startInProcess(SplashActivity::class.java)

        val calls = server.requests().drop(before).filter { it.contains("/members") || it.contains("/oauth/token") }
        assertEquals(listOf("GET /apps/1/members/m1", "POST /oauth/token", "GET /apps/1/members/m1"), calls)
        assertNotEquals(expired, UserPreferences.fetchAccessToken())
        assertTrue(UserPreferences.loginStatus())
        assertEquals("Sam Parker", UserPreferences.getPreference("namefield_key"))

        // Back in the foreground with an expired token and a refresh token the server no longer knows.
        sendProcessToBackground()
        server.expireAccessTokens()
        // A refresh token the server does not know makes the refresh fail. That logs the member
        // out and clears the stored name, and the setup fetch is still the last request.
        UserPreferences.saveRefreshToken("stale")
        startInProcess(SplashActivity::class.java)
        assertFalse(UserPreferences.loginStatus())
        assertEquals("", UserPreferences.getPreference("namefield_key"))
        assertEquals("GET /apps/1", server.requests().last())
    }
}
