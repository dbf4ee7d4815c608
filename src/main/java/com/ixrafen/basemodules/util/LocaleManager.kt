/*
 * Builds a Context whose resources use the given language, and also sets that language as the
 * process-wide default Locale.
 */
package com.ixrafen.basemodules.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build

import java.util.Locale

import kotlin.jvm.JvmStatic

class LocaleManager {


    companion object {

        @JvmStatic
        fun changeResConfig(c: Context, language: String): Context {
            var context: Context = c

            val locale = Locale(language)

            val resources = c.resources

            val currentConf = resources.configuration
            val configuration = Configuration(currentConf)

            Locale.setDefault(locale)
            configuration.setLayoutDirection(locale)

            // From API 17 the original context is left as it is and a new one is returned. Below
            // that, the original's resources are changed in place and the same context comes back,
            // so callers should always use the return value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale)
                context = context.createConfigurationContext(configuration)
            } else {
                configuration.locale = locale
                c.resources.updateConfiguration(configuration, c.resources.displayMetrics)
            }

            return context
        }
    }


}
