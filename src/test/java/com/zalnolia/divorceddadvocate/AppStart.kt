package com.zalnolia.divorceddadvocate

import android.graphics.Bitmap
import android.graphics.Canvas
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.ui.activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

/**
 * The start command (README): the host's part only. Starts the launcher activity against the
 * content-server stand-in, lets the fade-in open MainActivity, prints the screen's texts and writes
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : ServerTest() {
    @Test
    fun start() {
        val splash = start(SplashActivity::class.java)
        settle(40)
        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted(splash)).setup().get()
        settle(40)
        val root = main.window.decorView
        texts(root).forEach { println("screen: $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream("target/screenshot.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screenshot.png")
    }
}
