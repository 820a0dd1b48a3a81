package com.zalnolia.divorceddadvocate

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.sun.net.httpserver.HttpServer
import com.zalnolia.divorceddadvocate.ui.activities.RegisterActivity
import org.robolectric.shadows.ShadowDialog
import java.net.InetAddress
import java.net.InetSocketAddress

/** Steps the member tests share: dialogs, the login form, and a server that always fails. */

/** The dialog shown last, when it is still showing. */
fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** Settles until done, for at most about ten seconds (slow machines). */
fun ServerTest.settleUntil(done: () -> Boolean) {
    var rounds = 0
    while (!done() && rounds++ < 200) settle(1)
}

/** The app's message dialog shown last, once it shows (not the loading dialog). */
fun ServerTest.messageDialog(): Dialog? {
    settleUntil { shownDialog()?.findViewById<View>(R.id.message) != null }
    return shownDialog()?.takeIf { it.findViewById<View>(R.id.message) != null }
}

/** Texts of the message dialog shown last (empty when none shows). */
fun ServerTest.dialogTexts(): List<String> = messageDialog()?.let { texts(it.window!!.decorView) } ?: emptyList()

/** Clicks the button labelled text in the message dialog shown last, then settles. */
fun ServerTest.clickDialog(text: String) {
    val dialog = messageDialog() ?: error("no dialog shows")
    val buttons = ArrayList<View>()
    dialog.window!!.decorView.findViewsWithText(buttons, text, View.FIND_VIEWS_WITH_TEXT)
    (buttons.first { it is Button && it.visibility == View.VISIBLE }).performClick()
    settle()
}

fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun ServerTest.click(activity: Activity, id: Int) {
    activity.findViewById<View>(id).performClick()
    settle()
}

/**
 * Logs a member in through the register screen's login form, as the app's drawer item leads there,
 * and answers the success dialog. Returns the register activity (finishing by then).
 */
fun ServerTest.logIn(email: String, password: String): RegisterActivity {
    val register = start(RegisterActivity::class.java)
    click(register, R.id.login)
    val root = register.findViewById<View>(R.id.fragment_container)
    root.type(R.id.emailET, email)
    root.type(R.id.passwordET, password)
    click(register, R.id.login)
    clickDialog("Ok")
    return register
}

/**
 * A server on a free local port answering every request with an error body and code (or the code
 * byMethod gives for its method), in place of the content-server stand-in; the app is pointed at it.
 */
fun failingServer(code: Int, vararg byMethod: Pair<String, Int>): HttpServer =
    HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { ex ->
            ex.requestBody.readAllBytes()
            val answer = byMethod.toMap()[ex.requestMethod] ?: code
            val out = "{\"errors\":[{\"status\":\"$answer\"}]}".toByteArray()
            ex.responseHeaders.set("Content-Type", "application/json")
            ex.sendResponseHeaders(answer, out.size.toLong())
            ex.responseBody.use { it.write(out) }
        }
        start()
        System.setProperty("app.server", "http://127.0.0.1:${address.port}")
    }
