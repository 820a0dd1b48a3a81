/*
 * Builds a context whose configuration copies the given context's and swaps in
 * Locale.getDefault(), returning null for a null input.
 */
package com.zalnolia.divorceddadvocate.ui.activities

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Gives an activity's base context the device's current default locale.
 */
class LocaleHelper {
    companion object {
        fun wrap(context: Context?): Context? {
            if (context == null) return null
            // Copied so the source context's own configuration object is left unchanged.
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(Locale.getDefault())
            return context.createConfigurationContext(configuration)
        }
    }
}
