package com.zalnolia.divorceddadvocate

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.FirebaseApp
import com.onesignal.OneSignal
import com.zalnolia.divorceddadvocate.utilities.ExpertNotificationOpenedHandler
import com.zalnolia.divorceddadvocate.utilities.ForegroundBackgroundListener
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import io.realm.Realm

/**
 * Starts the libraries the app uses and registers its own listeners. Dates use the plain
 * threetenbp time-zone data, which needs no start-up call.
 */
class ExpertApplication : Application() {

    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()

        Realm.init(this)

        // Firebase keeps its default app for the whole process, and a second init throws. Its
        // options come from the google-services strings.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this)
        }

        OneSignal.initWithContext(this)
        OneSignal.setNotificationOpenedHandler(ExpertNotificationOpenedHandler())

        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(
                    CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/PlexSans-Bold.ttf")
                            .build()
                    )
                )
                .build()
        )

        // The process lifecycle lives as long as the process, so the one listener is added once
        // (adding the same observer again changes nothing).
        ProcessLifecycleOwner.get().lifecycle.addObserver(foregroundBackgroundListener)
    }

    companion object {
        private var instance: ExpertApplication? = null
        private val foregroundBackgroundListener = ForegroundBackgroundListener()

        fun applicationContext(): Context = instance!!.applicationContext
    }
}
