package com.zalnolia.divorceddadvocate

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import contentserver.ContentServer
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

/** Starts the content-server stand-in with the sample data on a free port and points the app at it. */
abstract class ServerTest {
    lateinit var server: ContentServer

    @Before
    fun startServer() {
        server = ContentServer.start(0, Paths.get("../stubs/data/sample.json"))
        System.setProperty("app.server", server.url().removeSuffix("/"))
    }

    @After
    fun stopServer() = server.stop()

    /** Lets the app's background calls answer and the main looper run what they post. */
    fun settle(rounds: Int = 20) = repeat(rounds) {
        Thread.sleep(50)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }

    fun <A : Activity> start(type: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(type, intent).setup().also { started.add(it) }.get().also { settle() }

    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    private val inProcess = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /**
     * Does the host's part for the process lifecycle (BUILD.md: creates the startup provider, once
     * per test), then builds and sets up the activity, which brings the process to the foreground.
     */
    fun <A : Activity> startInProcess(type: Class<A>, intent: Intent? = null): org.robolectric.android.controller.ActivityController<A> {
        if (inProcess.isEmpty()) {
            // Each test is a new process with a new Application, but the startup library keeps
            // its initializer (holding the first test's Application) for the whole JVM.
            androidx.startup.AppInitializer::class.java.getDeclaredField("sInstance")
                .apply { isAccessible = true }.set(null, null)
            Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.zalnolia.divorceddadvocate.androidx-startup")
            // Activities started before it are not counted by the process lifecycle.
            started.clear()
        }
        return Robolectric.buildActivity(type, intent).setup().also { inProcess.add(it); settle() }
    }

    /** The process lifecycle outlives the test: its activities go to the background after it. */
    @After
    fun sendProcessToBackground() {
        (if (inProcess.isEmpty()) inProcess else inProcess + started).forEach {
            val state = (it.get() as androidx.lifecycle.LifecycleOwner).lifecycle.currentState
            if (state == androidx.lifecycle.Lifecycle.State.RESUMED) it.pause()
            if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) it.stop()
        }
        settle()
    }

    /** Serves the sample data as changed by edit (records emptied, added to a topic, ...) instead. */
    fun serveSample(edit: (com.google.gson.JsonObject) -> Unit) {
        server.stop()
        val data = com.google.gson.JsonParser.parseString(String(java.nio.file.Files.readAllBytes(Paths.get("../stubs/data/sample.json")))).asJsonObject
        edit(data)
        server = ContentServer.start(0, data.toString())
        System.setProperty("app.server", server.url().removeSuffix("/"))
    }

    /** Destroys the fragment's view and builds it again, as coming back from the back stack does. */
    fun recreateView(fragment: androidx.fragment.app.Fragment) {
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
        fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
        settle()
    }

    /** Whether release() was called on the player (the library keeps this in a private field). */
    fun released(player: com.google.android.exoplayer2.Player) =
        player.javaClass.getDeclaredField("playerReleased").apply { isAccessible = true }.getBoolean(player)

    /** The media the player view's player has loaded. */
    fun media(view: com.google.android.exoplayer2.ui.PlayerView) =
        view.player!!.currentMediaItem!!.localConfiguration!!.uri.toString()

    /** Every text shown (visible) under the view, in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
