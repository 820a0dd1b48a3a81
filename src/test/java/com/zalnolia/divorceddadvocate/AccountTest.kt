/*
 * Robolectric tests of the account screen run against the ServerTest server. Before each test a
 * member is logged in and MainActivity is started. openAccount then clicks the drawer header,
 * checks that AccountActivity was the activity asked for, and builds it from that same intent.
 * Tests drive the screen through its menu items, buttons and dialogs, then check the texts shown,
 * the requests and records kept by the server, and what UserPreferences holds. send changes the
 * member on the server outside the app, so a refresh has something new to bring in.
 */
package com.zalnolia.divorceddadvocate

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.zalnolia.divorceddadvocate.ui.activities.AccountActivity
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountTest : ServerTest() {
    private lateinit var main: MainActivity

    @Before
    fun logInSam() {
        // Runs before every test, so each one starts logged in as the same member and with a fresh
        // MainActivity.
        logIn("sam@example.test", "Passw0rd!")
        main = start(MainActivity::class.java)
    }

    /** The account screen, opened as the app opens it: from the drawer header. */
    private fun openAccount(): AccountActivity {
        main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).performClick()
        val intent = nextStarted(main)!!
        assertEquals(AccountActivity::class.java.name, intent.component!!.className)
        // Built from the intent that MainActivity started, so the account screen gets the extras
        // the app put there; settle() runs before the activity is handed back.
        return Robolectric.buildActivity(AccountActivity::class.java, intent).setup().get().also { settle() }
    }

    /** A request to the stand-in from outside the app, as the member. */
    private fun send(method: String, path: String, json: String) =
        OkHttpClient().newCall(Request.Builder().url(server.url() + path)
            .header("Authorization", "Bearer " + UserPreferences.fetchAccessToken())
            .method(method, json.toRequestBody("application/json".toMediaType())).build()).execute().close()

    /**
     * TextView.text is a CharSequence, so it is turned into a String for assertEquals.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** J10 view and refresh: stored member shown, password neither kept nor shown; refresh fetches the member again. */
    @Test
    fun accountShowsMemberAndRefreshes() {
        // Checked before the screen opens: logging in leaves no password in the preferences.
        assertEquals("", UserPreferences.getPreference("password_key"))
        val account = openAccount()
        assertEquals("Sam Parker", text(account, R.id.nameTV))
        assertEquals("sam@example.test", text(account, R.id.emailTV))
        assertEquals("Sam Parker", text(account, R.id.nameET))
        // Each membership is one line of the form "* name\n"; after the refresh, the second tag
        // adds a second line.
        assertEquals("* Member library\n", text(account, R.id.memberships))
        assertEquals(listOf("", "", ""), listOf(R.id.passwordET, R.id.confirm_passwordET, R.id.password_strength).map { text(account, it) })

        // Elsewhere (e.g. on the web site) the name changes and a tag code is used; refresh brings both in.
        send("PATCH", "apps/1/members/m1", "{\"data\":{\"name\":\"Samuel Parker\"}}")
        // Using a tag code on the server gives the member a second tag. The refresh below shows it
        // as a new membership and stores it as tag g2.
        send("POST", "apps/1/track_now", "{\"data\":{\"item_number\":\"823456\"}}")
        shadowOf(account).clickMenuItem(R.id.menu_item_refresh)
        // Refresh answers asynchronously, so the test waits for its toast before checking the
        // result.
        settleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Success in refreshing member programs!", ShadowToast.getTextOfLatestToast())
        assertEquals("Samuel Parker", text(account, R.id.nameTV))
        assertEquals("Samuel Parker", text(account, R.id.nameET))
        assertEquals("* Member library\n* Spring workshop\n", text(account, R.id.memberships))
        assertEquals("Samuel Parker", UserPreferences.getPreference("namefield_key"))
        assertEquals(listOf("g1", "g2"), UserPreferences.getMemberTags().map { it.id })
    }

    /** J10 edit: name and password sent with PATCH, the name stored and shown; a mismatched confirmation is refused. */
    @Test
    fun editNameAndPassword() {
        val account = openAccount()
        val form = account.findViewById<View>(R.id.fragment_container)
        // Only the new password is typed. The empty confirmation must stop the update before any
        // PATCH is sent, as the next two asserts check.
        form.type(R.id.nameET, "Sam Porter")
        form.type(R.id.passwordET, "N3w#Secret")
        shadowOf(account).clickMenuItem(R.id.menu_item_update)
        settle()
        assertEquals("The passwords do not match.", form.findViewById<EditText>(R.id.confirm_passwordET).error.toString())
        assertFalse(server.requests().any { it.startsWith("PATCH") })

        form.type(R.id.confirm_passwordET, "N3w#Secret")
        shadowOf(account).clickMenuItem(R.id.menu_item_update)
        settle()
        assertEquals(listOf("Account Updated", "Your account has been updated.", "Ok"), dialogTexts())
        assertTrue(server.requests().contains("PATCH /apps/1/members/m1"))
        // Index 0 of the server's members is m1, the logged-in member; the delete test shows that
        // m2 is the other one.
        val member = server.records("members")[0].asJsonObject
        assertEquals("Sam Porter", member["name"].asString)
        assertEquals("N3w#Secret", member["password"].asString)
        assertEquals("Sam Porter", text(account, R.id.nameTV))
        assertEquals("Sam Porter", UserPreferences.getPreference("namefield_key"))
        // The password reached the server in the PATCH, yet the app still stores none locally.
        assertEquals("", UserPreferences.getPreference("password_key"))
    }

    /**
     * J10 picture: tapping the picture asks the camera app for a photo into a FileProvider uri; the
     * test plays the camera app, writing a small image there and answering RESULT_OK.
     */
    @Test
    fun profilePictureFromTheCamera() {
        // CAMERA is granted before the click, so the test expects the tap to produce the capture
        // request right away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val account = openAccount()
        account.findViewById<View>(R.id.profile_image).performClick()
        settle()
        val request = shadowOf(account).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        // getParcelableExtra(String) is deprecated in newer SDKs; the old form is used here.
        @Suppress("DEPRECATION")
        val output = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals(account.getString(R.string.file_authority), output.authority)

        // The uri's "files" path is the app's files folder (res/xml/files.xml).
        assertEquals("files", output.pathSegments[0])
        // The photo goes to the file the uri names: the app's files folder plus the uri's last
        // segment, which is where the camera app would write.
        val photo = File(account.filesDir, output.lastPathSegment!!)
        photo.outputStream().use {
            // A 40 by 30 bitmap, so its size later identifies this photo on screen.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The result Intent is empty because the photo travels through EXTRA_OUTPUT, not the
        // result data.
        shadowOf(account).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        settle()

        val path = UserPreferences.getPreference("profile_image_key")
        assertEquals(photo.path, path)
        // Reads the shown bitmap's size as a width-to-height pair; the cast fails the test if the
        // view holds anything other than a BitmapDrawable.
        val shown = { image: ImageView -> (image.drawable as BitmapDrawable).bitmap.let { it.width to it.height } }
        assertEquals(40 to 30, shown(account.findViewById(R.id.profile_image)))
        // The drawer header shows it too.
        val again = start(MainActivity::class.java)
        val header = again.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals(40 to 30, shown(header.findViewById(R.id.profile_image)))
    }

    /** J11: log out after confirming; member forgotten, drawer offers "register" again. */
    @Test
    fun logOutForgetsTheMember() {
        val account = openAccount()
        account.findViewById<View>(R.id.logout).performClick()
        settle()
        assertEquals(listOf("Log Out", "Do you want to log out?", "OK", "CANCEL"), dialogTexts())
        // CANCEL must leave the member logged in; only OK below logs out.
        clickDialog("CANCEL")
        assertTrue(UserPreferences.loginStatus())

        account.findViewById<View>(R.id.logout).performClick()
        settle()
        clickDialog("OK")
        assertTrue(account.isFinishing)
        assertFalse(UserPreferences.loginStatus())
        for (key in listOf("namefield_key", "username_key", "password_key")) assertEquals("", UserPreferences.getPreference(key))
        assertEquals("", UserPreferences.fetchAccessToken())
        assertTrue(UserPreferences.getMemberTags().isEmpty())

        val nav = start(MainActivity::class.java).findViewById<NavigationView>(R.id.nav_view)
        // Once logged out, the drawer hides its member header and shows register instead of member
        // content.
        assertEquals(View.GONE, nav.getHeaderView(0).visibility)
        assertTrue(nav.menu.findItem(R.id.nav_register).isVisible)
        assertFalse(nav.menu.findItem(R.id.nav_member_content).isVisible)
    }

    /** J12: delete after confirming; the server drops the member and the app logs out. */
    @Test
    fun deleteAccountRemovesTheMember() {
        val account = openAccount()
        account.findViewById<View>(R.id.delete).performClick()
        settle()
        assertEquals(listOf("Delete Account", "Do you want to delete your account? This cannot be undone.", "OK", "CANCEL"), dialogTexts())
        clickDialog("OK")
        // Deleting finishes the screen only after the server answers, so the test waits for
        // isFinishing.
        settleUntil { account.isFinishing }
        assertTrue(server.requests().contains("DELETE /apps/1/members/m1"))
        // Only m2 is left on the server.
        assertEquals(listOf("m2"), server.records("members").map { it.asJsonObject["id"].asString })
        assertFalse(UserPreferences.loginStatus())
        assertTrue(account.isFinishing)
    }

    /** Failing answers on the account screen: refresh, update (missing field, server error), delete. */
    @Test
    fun accountErrorAnswersShowTheirMessages() {
        // This server fails PATCH with 422 and other requests with 500, and refresh, update and
        // delete each show their own message. The second block answers PATCH with 500 instead,
        // which gives the generic update error.
        val failing = failingServer(500, "PATCH" to 422)
        var account = openAccount()
        // Typing a matching password passes the local check, so each update attempt reaches the
        // server.
        val typePassword = { form: View -> form.type(R.id.passwordET, "Passw0rd!"); form.type(R.id.confirm_passwordET, "Passw0rd!") }
        typePassword(account.findViewById(R.id.fragment_container))
        shadowOf(account).clickMenuItem(R.id.menu_item_refresh)
        settleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Server Error. Refresh Failed!!", ShadowToast.getTextOfLatestToast())
        shadowOf(account).clickMenuItem(R.id.menu_item_update)
        settle()
        assertEquals(listOf("Update Failed", "Your account could not be updated. Please try again.", "Ok"), dialogTexts())
        clickDialog("Ok")
        account.findViewById<View>(R.id.delete).performClick()
        settle()
        clickDialog("OK")
        assertEquals(listOf("Error", "The item could not be deleted.", "Ok"), dialogTexts())
        // Stopped before the next server is started.
        failing.stop(0)

        failingServer(500).also {
            account = openAccount()
            typePassword(account.findViewById(R.id.fragment_container))
            shadowOf(account).clickMenuItem(R.id.menu_item_update)
            settle()
            assertEquals(listOf("Error", "The item could not be updated.", "Ok"), dialogTexts())
            it.stop(0)
        }
    }
}
