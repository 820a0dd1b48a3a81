/*
 * Drives the register, login and forgot-password screens end to end under Robolectric against a
 * test server, checking dialog texts, field errors, stored preferences and the requests the server
 * records. Each test starts an activity, types into the form inside its fragment container, clicks
 * buttons, and then reads what the app showed and stored. One form view is reused while clicks on
 * login or forgot switch its layout. server.requests() grows through a test, so a "no POST to
 * members" check has to come before the first valid submit. Each dialogTexts check is followed by
 * clickDialog before the next step.
 */
package com.zalnolia.divorceddadvocate

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.ui.activities.MemberContentActivity
import com.zalnolia.divorceddadvocate.ui.activities.RegisterActivity
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * RobolectricTestRunner runs the activities on the JVM with shadowed Android classes, so views can
 * be clicked and read without a device.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterLoginTest : ServerTest() {

    /** J7: drawer "register" -> form with strength meter -> POST members -> login -> member content. */
    @Test
    fun registerCreatesMemberAndLogsIn() {
        val main = start(MainActivity::class.java)
        // performIdentifierAction fires the drawer item's handler without opening the drawer, and
        // nextStarted(main) reads back the intent that the handler started.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_register, 0)
        // The register activity is built from the intent that MainActivity started, so it gets the
        // same extras as a real drawer tap.
        val register = Robolectric.buildActivity(RegisterActivity::class.java, nextStarted(main)).setup().get()
        settle()
        val form = register.findViewById<View>(R.id.fragment_container)

        // Only the name is left empty while every other field is valid, so the name check is the
        // only refusal this submit can hit.
        form.type(R.id.nameET, "")
        form.type(R.id.emailET, "pat@example.test")
        form.type(R.id.passwordET, "Strong#Pass1")
        // The meter updates while the password is typed. This password has an uppercase letter, a
        // symbol and a digit, so it reaches the top level.
        assertEquals("Very strong", form.findViewById<TextView>(R.id.password_strength).text.toString())
        form.type(R.id.confirm_passwordET, "Strong#Pass1")
        click(register, R.id.submitBtn)
        // An empty name is refused on the form: no request goes out.
        assertEquals("Enter your name.", form.findViewById<EditText>(R.id.nameET).error.toString())
        assertFalse(server.requests().any { it.startsWith("POST /apps/1/members") })

        form.type(R.id.nameET, "Pat Lee")
        click(register, R.id.submitBtn)
        // A valid submit creates the member, logs in and then shows the welcome dialog.
        // dialogTexts lists the title, the message and the button, in that order.
        assertEquals(listOf("Welcome", "Your account has been created.", "Ok"), dialogTexts())
        // last() is used because the members store already holds other entries; the error test
        // counts two before any registration.
        val created = server.records("members").last().asJsonObject
        assertEquals("Pat Lee", created["name"].asString)
        assertEquals("pat@example.test", created["email"].asString)
        assertTrue(server.requests().contains("POST /oauth/token"))
        // authkey holds the server id of the created member. The password preference is expected
        // to be empty, so the password is not kept after login.
        assertEquals(created["id"].asString, UserPreferences.getPreference("authkey"))
        assertEquals("Pat Lee", UserPreferences.getPreference("namefield_key"))
        assertEquals("", UserPreferences.getPreference("password_key"))
        assertTrue(UserPreferences.fetchAccessToken().isNotEmpty())

        // Nothing moves on until Ok is pressed. Then member content is started and the register
        // activity finishes.
        clickDialog("Ok")
        assertEquals(MemberContentActivity::class.java.name, nextStarted(register)!!.component!!.className)
        assertTrue(register.isFinishing)
    }

    /** J8: login form -> tokens and member stored -> member content; the drawer header shows the member. */
    @Test
    fun logInStoresMemberAndDrawerShowsIt() {
        val register = start(RegisterActivity::class.java)
        // The first login click switches the form to the login layout. The second click, after
        // typing, submits it.
        click(register, R.id.login)
        val form = register.findViewById<View>(R.id.fragment_container)
        form.type(R.id.emailET, "sam@example.test")
        // This password differs from the right one only in the case of its first letter, so the
        // login check is case sensitive.
        form.type(R.id.passwordET, "passw0rd!")
        click(register, R.id.login)
        assertEquals(listOf("Login Failed", "The email or password is not correct.", "Ok"), dialogTexts())
        clickDialog("Ok")
        // A refused login leaves the login status false.
        assertFalse(UserPreferences.loginStatus())

        form.type(R.id.passwordET, "Passw0rd!")
        click(register, R.id.login)
        assertEquals(listOf("Welcome", "You are logged in.", "Ok"), dialogTexts())
        // Login is followed by a GET on members, and only after it are the stored id, name, email
        // and member tags checked.
        assertTrue(server.requests().contains("GET /apps/1/members"))
        assertEquals("m1", UserPreferences.getPreference("authkey"))
        assertEquals("Sam Parker", UserPreferences.getPreference("namefield_key"))
        assertEquals("sam@example.test", UserPreferences.getPreference("username_key"))
        assertEquals(listOf("Member library"), UserPreferences.getMemberTags().map { it.name })
        assertTrue(UserPreferences.fetchAccessToken().isNotEmpty() && UserPreferences.fetchRefreshToken().isNotEmpty())
        clickDialog("Ok")
        assertEquals(MemberContentActivity::class.java.name, nextStarted(register)!!.component!!.className)
        assertTrue(register.isFinishing)

        // A new MainActivity reads the stored member. Its drawer header shows the name and then
        // the email, hides register and shows member content.
        val nav = start(MainActivity::class.java).findViewById<NavigationView>(R.id.nav_view)
        assertEquals(listOf("Sam Parker", "sam@example.test"), texts(nav.getHeaderView(0)))
        assertFalse(nav.menu.findItem(R.id.nav_register).isVisible)
        assertTrue(nav.menu.findItem(R.id.nav_member_content).isVisible)
    }

    /** Logging in from a Track Now code returns to the track instead of opening member content. */
    @Test
    fun logInAskedForByATrackReturnsToIt() {
        // The track extra changes what follows the dialog: nothing is started and the register
        // screen just finishes, so the caller's screen comes back.
        val intent = RegisterActivity.newIntent(RuntimeEnvironment.getApplication()).putExtra("intent_item_track", true)
        val register = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
        settle()
        click(register, R.id.login)
        val form = register.findViewById<View>(R.id.fragment_container)
        form.type(R.id.emailET, "chris@example.test")
        form.type(R.id.passwordET, "Secret#123")
        click(register, R.id.login)
        assertEquals(listOf("Welcome", "You are logged in. You can now track your item.", "Ok"), dialogTexts())
        clickDialog("Ok")
        assertNull(nextStarted(register))
        assertTrue(register.isFinishing)
        assertEquals("Chris Doe", UserPreferences.getPreference("namefield_key"))
    }

    /** J9: login form -> "forgot" -> reset request for the email -> back on the login form. */
    @Test
    fun forgotPasswordSendsResetRequest() {
        val register = start(RegisterActivity::class.java)
        click(register, R.id.login)
        // The forgot link is clicked after switching to the login layout.
        click(register, R.id.forgot)
        val form = register.findViewById<View>(R.id.fragment_container)
        // This address has no dot after the @, so the form's email check refuses it before any
        // request is sent.
        form.type(R.id.emailET, "sam@example")
        click(register, R.id.submitBtn)
        assertEquals("Enter a valid email.", form.findViewById<EditText>(R.id.emailET).error.toString())

        form.type(R.id.emailET, "sam@example.test")
        click(register, R.id.submitBtn)
        assertEquals(listOf("Email Sent", "Check your email for the reset link.", "Ok"), dialogTexts())
        assertTrue(server.requests().contains("POST /api/v1/users/reset_password"))
        clickDialog("Ok")
        // A visible forgot link after Ok shows that the login layout is back.
        assertEquals(View.VISIBLE, register.findViewById<View>(R.id.forgot).visibility)

        // An address the server does not know is answered with an error.
        click(register, R.id.forgot)
        form.type(R.id.emailET, "nobody@example.test")
        click(register, R.id.submitBtn)
        // An unknown address gets the generic load-error message, not a message about the reset.
        assertEquals(listOf("Error", "The content could not be loaded.", "Ok"), dialogTexts())
    }

    /** The register errors the form handles: email taken (-> login form), missing field, server error. */
    @Test
    fun registerErrorAnswersShowTheirMessages() {
        // Each call starts a new register activity, fills a valid form with the given email and
        // submits it, so only the server's answer differs between calls.
        fun submit(email: String): RegisterActivity {
            val register = start(RegisterActivity::class.java)
            val form = register.findViewById<View>(R.id.fragment_container)
            form.type(R.id.nameET, "Pat Lee")
            form.type(R.id.emailET, email)
            form.type(R.id.passwordET, "Strong#Pass1")
            form.type(R.id.confirm_passwordET, "Strong#Pass1")
            click(register, R.id.submitBtn)
            return register
        }
        // This email already belongs to a member, so the server refuses it and the form switches
        // to login.
        val taken = submit("sam@example.test")
        assertEquals(listOf("Email In Use", "An account with this email exists. Please log in.", "Ok"), dialogTexts())
        clickDialog("Ok")
        assertEquals(View.VISIBLE, taken.findViewById<View>(R.id.forgot).visibility)
        // The refusal adds no record; the store still has its two starting members.
        assertEquals(2, server.records("members").size())

        // Each status code gets its own message. A 400 asks for all fields, and a 500 shows a
        // plain error.
        for ((code, message) in listOf(400 to "Fill in all fields.", 500 to "Error")) {
            // failingServer(code) answers with that status. It is stopped at the end of each pass,
            // before the next pass starts its own.
            val failing = failingServer(code)
            submit("pat@example.test")
            assertEquals(listOf("Registration Failed", message, "Ok"), dialogTexts())
            // A failed registration does not leave the user logged in.
            assertFalse(UserPreferences.loginStatus())
            failing.stop(0)
        }
    }

    /** The form's rules: email, password format (with its instructions), matching confirmation. */
    @Test
    fun registerFormRefusesInvalidFields() {
        val register = start(RegisterActivity::class.java)
        val form = register.findViewById<View>(R.id.fragment_container)
        form.type(R.id.nameET, "Pat Lee")
        // Email, password and confirmation are all wrong at once, so one submit shows all three
        // field errors.
        form.type(R.id.emailET, "pat@example")
        form.type(R.id.passwordET, "Password1")
        form.type(R.id.confirm_passwordET, "Password2")
        click(register, R.id.submitBtn)
        // A bad password format also opens a dialog with the rule. The field errors are read only
        // after that dialog is dismissed.
        assertEquals(listOf("Password", "Use at least 8 characters with an uppercase letter and a symbol.", "OK"), dialogTexts())
        clickDialog("OK")
        val error = { id: Int -> form.findViewById<EditText>(id).error?.toString() }
        assertEquals("Enter a valid email.", error(R.id.emailET))
        // The format error reuses the empty-password message even though the field holds text.
        assertEquals("Enter your password.", error(R.id.passwordET))
        assertEquals("The passwords do not match.", error(R.id.confirm_passwordET))
        assertFalse(server.requests().any { it.startsWith("POST /apps/1/members") })

        // Mending a field clears its error as it is typed.
        form.type(R.id.emailET, "pat@example.test")
        form.type(R.id.passwordET, "Passw0rd!")
        form.type(R.id.confirm_passwordET, "Passw0rd!")
        assertNull(error(R.id.emailET))
        assertNull(error(R.id.passwordET))
        assertNull(error(R.id.confirm_passwordET))
        // Format needs 8 characters, an uppercase letter and a symbol, and no spaces.
        for (bad in listOf("Short!A", "lowercase!", "NoSymbol1", "Has Space!")) {
            // "Short!A" has 7 characters, "lowercase!" has no uppercase letter, "NoSymbol1" has no
            // symbol and "Has Space!" has a space. Each fails exactly one rule.
            form.type(R.id.passwordET, bad)
            // The first argument names the failing sample in the assertion message.
            assertEquals(bad, "Enter your password.", error(R.id.passwordET))
        }
    }

    /** The strength meter: text, colour and bar for each level, cleared for an empty password. */
    @Test
    fun passwordStrengthMeterRatesThePassword() {
        val register = start(RegisterActivity::class.java)
        val form = register.findViewById<View>(R.id.fragment_container)
        val label = form.findViewById<TextView>(R.id.password_strength)
        val bar = form.findViewById<ProgressBar>(R.id.progressBar)
        // Each level adds 25 to the bar. Five lowercase letters and digits rate Weak at 25, nine
        // rate Medium at 50, an uppercase letter gives Strong at 75, and a symbol gives Very
        // strong at 100.
        for ((password, text, progress) in listOf(
            Triple("abc12", "Weak", 25), Triple("abcdefg12", "Medium", 50),
            Triple("Abcdefg12", "Strong", 75), Triple("Abcdefg12!", "Very strong", 100))) {
            form.type(R.id.passwordET, password)
            assertEquals(password, text, label.text.toString())
            assertEquals(password, progress, bar.progress)
        }
        // Only the colour of the last level is checked: Very strong is shown in blue.
        assertEquals(Color.BLUE, label.currentTextColor)
        // Clearing the field empties the label and resets the bar to zero.
        form.type(R.id.passwordET, "")
        assertEquals("", label.text.toString())
        assertEquals(0, bar.progress)
    }
}
