package com.zalnolia.divorceddadvocate

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.ui.activities.MemberContentActivity
import com.zalnolia.divorceddadvocate.ui.activities.RegisterActivity
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegisterLoginTest : ServerTest() {

    /** J7: drawer "register" -> form with strength meter -> POST members -> login -> member content. */
    @Test
    fun registerCreatesMemberAndLogsIn() {
        val main = start(MainActivity::class.java)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_register, 0)
        val register = Robolectric.buildActivity(RegisterActivity::class.java, nextStarted(main)).setup().get()
        settle()
        val form = register.findViewById<View>(R.id.fragment_container)

        form.type(R.id.nameET, "")
        form.type(R.id.emailET, "pat@example.test")
        form.type(R.id.passwordET, "weakpass")
        assertEquals("Weak", form.findViewById<TextView>(R.id.password_strength).text.toString())
        form.type(R.id.passwordET, "Strong#Pass1")
        assertEquals("Very strong", form.findViewById<TextView>(R.id.password_strength).text.toString())
        form.type(R.id.confirm_passwordET, "Strong#Pass1")
        click(register, R.id.submitBtn)
        // An empty name is refused on the form: no request goes out.
        assertEquals("Enter your name.", form.findViewById<EditText>(R.id.nameET).error.toString())
        assertFalse(server.requests().any { it.startsWith("POST /apps/1/members") })

        form.type(R.id.nameET, "Pat Lee")
        click(register, R.id.submitBtn)
        assertEquals(listOf("Welcome", "Your account has been created.", "Ok"), dialogTexts())
        val created = server.records("members").last().asJsonObject
        assertEquals("Pat Lee", created["name"].asString)
        assertEquals("pat@example.test", created["email"].asString)
        assertTrue(server.requests().contains("POST /oauth/token"))
        assertEquals(created["id"].asString, UserPreferences.getPreference("authkey"))
        assertEquals("Pat Lee", UserPreferences.getPreference("namefield_key"))
        assertTrue(UserPreferences.fetchAccessToken().isNotEmpty())

        clickDialog("Ok")
        assertEquals(MemberContentActivity::class.java.name, nextStarted(register)!!.component!!.className)
        assertTrue(register.isFinishing)
    }
}
