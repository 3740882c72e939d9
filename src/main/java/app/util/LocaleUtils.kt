package app.util

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleUtils {
    /**
     * Applies a code such as "en_US" or "ro_RO" to the default locale and to the context's
     * resources and the application's, so texts loaded afterwards come in that language.
     */
    @Suppress("DEPRECATION")
    fun setLocale(context: Context, code: String): Locale {
        val parts = code.split("_")
        // "ro_RO" gives language ro and country RO; a code with no underscore gives a language
        // only; parts past the second are dropped.
        val locale = if (parts.size > 1) Locale(parts[0], parts[1]) else Locale(parts[0])
        Locale.setDefault(locale)
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
        context.applicationContext.resources.updateConfiguration(config, resources.displayMetrics)
        return locale
    }
}
