/*
 * Robolectric tests of the in-app browser and the send-email form. Browser tests start
 * BrowserActivity through its newIntent, then inspect the WebView through Robolectric's shadow:
 * the loaded URL, the history, the counted back, forward and reload calls, and the WebViewClient
 * and WebChromeClient the activity installed. Email tests start SendEmailActivity with the texts a
 * caller passes as extras, press Send, and check either the field errors or the mail Intent handed
 * to a chooser. The form closes only after a successful send.
 */
package com.zalnolia.divorceddadvocate

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ProgressBar
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.SendEmailActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J15 in-app browser, J16 send email. */
@RunWith(RobolectricTestRunner::class)
class BrowserEmailTest : ServerTest() {

    /**
     * Builds the intent the way callers do, through BrowserActivity.newIntent, so the link reaches
     * the activity as its Uri.
     */
    private fun browse(link: String) =
        start(BrowserActivity::class.java, BrowserActivity.newIntent(RuntimeEnvironment.getApplication(), Uri.parse(link)))

    /**
     * Titles of the options menu the activity built, in menu order.
     */
    private fun menuTitles(activity: android.app.Activity): List<String> {
        val menu = shadowOf(activity).optionsMenu
        return (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }

    @Test
    fun browserShowsTheLinkAndItsMenuMovesBackForwardAndReloads() {
        val browser = browse("http://127.0.0.1/help")
        val web = browser.findViewById<WebView>(R.id.web_view)
        assertEquals("http://127.0.0.1/help", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        // The bar title stays empty; the page's own title later becomes the subtitle.
        assertEquals("", browser.supportActionBar!!.title)
        assertEquals(listOf("Back", "Forward", "Refresh"), menuTitles(browser))

        // Nothing to go back to yet.
        shadowOf(browser).clickMenuItem(R.id.menu_item_back)
        // With no history, the back item only shows a toast and goBack is never called.
        assertEquals("Can't go further", ShadowToast.getTextOfLatestToast())
        assertEquals(0, shadowOf(web).goBackInvocations)

        // After following a link on the page.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/help")
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/help/next")
        shadowOf(browser).clickMenuItem(R.id.menu_item_back)
        assertEquals(1, shadowOf(web).goBackInvocations)
        shadowOf(browser).clickMenuItem(R.id.menu_item_forward)
        assertEquals(1, shadowOf(web).goForwardInvocations)
        shadowOf(browser).clickMenuItem(R.id.menu_item_refresh)
        assertEquals(1, shadowOf(web).reloadInvocations)

        // A pdf goes to the device's viewer and the browser closes.
        val pdf = browse("http://127.0.0.1/guide.pdf")
        val viewer = nextStarted(pdf)!!
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("http://127.0.0.1/guide.pdf", viewer.dataString)
        assertNull(viewer.component)
        assertTrue(pdf.isFinishing)
    }

    @Test
    fun pageLinksLoadInPlaceOpenZoomOrFallBackAndOtherSchemesStay() {
        val browser = browse("http://127.0.0.1/events")
        val web = browser.findViewById<WebView>(R.id.web_view)
        val client = shadowOf(web).webViewClient
        // A false result lets the WebView load an ordinary web link itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://127.0.0.1/events/2"))

        // A zoomus: link is consumed and handed to the device as ACTION_VIEW with the same data.
        assertTrue(client.shouldOverrideUrlLoading(web, "zoomus://zoom.us/join?confno=123"))
        val zoom = nextStarted(browser)!!
        assertEquals(Intent.ACTION_VIEW, zoom.action)
        assertEquals("zoomus://zoom.us/join?confno=123", zoom.dataString)

        // An intent: link is consumed, and its browser_fallback_url, percent-decoded, is loaded in
        // the WebView instead.
        assertTrue(client.shouldOverrideUrlLoading(web,
            "intent://maps/#Intent;scheme=geo;S.browser_fallback_url=http%3A%2F%2F127.0.0.1%2Fmap;end"))
        assertEquals("http://127.0.0.1/map", shadowOf(web).lastLoadedUrl)

        // A tel: link is consumed yet starts nothing, and the page loaded before stays.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:5550100"))
        assertNull(nextStarted(browser))
        assertEquals("http://127.0.0.1/map", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun pageProgressShowsTheBarUntilLoadedAndTheTitleBecomesTheSubtitle() {
        val browser = browse("http://127.0.0.1/help")
        val web = browser.findViewById<WebView>(R.id.web_view)
        val bar = browser.findViewById<ProgressBar>(R.id.progress_bar)
        val chrome = shadowOf(web).webChromeClient
        // Progress below 100 shows the bar with that value; 100 hides it.
        chrome.onProgressChanged(web, 40)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(40, bar.progress)
        chrome.onProgressChanged(web, 100)
        assertEquals(View.GONE, bar.visibility)
        chrome.onReceivedTitle(web, "Help centre")
        assertEquals("Help centre", browser.supportActionBar!!.subtitle)
    }

    /**
     * The extras a caller passes: screen title, prompt label, recipient, subject, and the text
     * that opens the body.
     */
    private fun askTheExpert() = Intent()
        .putExtra("intent_title", "Ask the Expert")
        .putExtra("intent_message_prompt", "Your question")
        .putExtra("intent_email", "expert@support.example")
        .putExtra("intent_subject", "A question for the expert")
        .putExtra("intent_body", "My question:")

    @Test
    fun sendEmailChecksTheFormThenHandsTheMailToTheMailApp() {
        val form = start(SendEmailActivity::class.java, askTheExpert())
        assertEquals("Ask the Expert", form.supportActionBar!!.title)
        // Only the prompt label shows; with no intent_descr, the description stays hidden.
        assertEquals(listOf("Your question"), texts(form.findViewById(R.id.fragment_container)))
        assertEquals(listOf("Send"), menuTitles(form))
        val root = form.findViewById<View>(R.id.fragment_container)
        root.type(R.id.nameET, "Sam Parker")
        // An address with no domain suffix, to be rejected on submit.
        root.type(R.id.emailET, "sam@example")
        root.type(R.id.bodyET, "How do I ask for more time?")

        // A mistyped email: the field says so and nothing is sent.
        shadowOf(form).clickMenuItem(R.id.menu_item_submit)
        // Only the bad email is marked; the filled name carries no error.
        assertEquals("Enter a valid email.", form.findViewById<EditText>(R.id.emailET).error)
        assertNull(form.findViewById<EditText>(R.id.nameET).error)
        assertNull(nextStarted(form))
        assertFalse(form.isFinishing)

        root.type(R.id.emailET, "sam@example.test")
        // Retyping a valid address clears the email error before any submit.
        assertNull(form.findViewById<EditText>(R.id.emailET).error)
        shadowOf(form).clickMenuItem(R.id.menu_item_submit)
        val chooser = nextStarted(form)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The mail intent is wrapped in a chooser and carried in EXTRA_INTENT.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertArrayEquals(arrayOf("expert@support.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("A question for the expert", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body joins intent_body, the name and the email with blank lines between them, then
        // ends with the prompt followed by the message.
        assertEquals("My question:\n\nName: Sam Parker\n\nEmail: sam@example.test\n\nYour question How do I ask for more time?",
            mail.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(form.isFinishing)
    }

    @Test
    fun everyEmptyFieldIsMarkedAtOnceAndADescriptionShowsOnlyWhenGiven() {
        val form = start(SendEmailActivity::class.java, askTheExpert())
        assertEquals(View.GONE, form.findViewById<View>(R.id.descrTV).visibility)
        shadowOf(form).clickMenuItem(R.id.menu_item_submit)
        // A single submit marks every empty field, not only the first.
        assertEquals(listOf("Enter your name.", "Enter a valid email."),
            listOf(R.id.nameET, R.id.emailET).map { form.findViewById<EditText>(it).error?.toString() })
        // The body field gets an error too, though its text is not checked.
        assertNotNull(form.findViewById<EditText>(R.id.bodyET).error)
        assertNull(nextStarted(form))

        // Given intent_descr, the description shows above the prompt label.
        val track = start(SendEmailActivity::class.java, askTheExpert().putExtra("intent_descr", "Send a message to the person who made this track."))
        assertEquals(listOf("Send a message to the person who made this track.", "Your question"),
            texts(track.findViewById(R.id.fragment_container)))
    }
}
