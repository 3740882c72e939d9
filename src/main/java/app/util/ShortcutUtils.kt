/*
 * Asks the launcher to pin a shortcut that reopens a given activity, and converts dp values to
 * pixels using the display density.
 */
package app.util

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

object ShortcutUtils {
    /** Asks the launcher to pin a home-screen shortcut that opens the given activity. */
    fun createShortcut(context: Context, activity: Class<*>, name: String, iconRes: Int) {
        val intent = Intent(context, activity).setAction(Intent.ACTION_MAIN)
        // The activity's class name serves as the shortcut id, so requests for the same activity
        // carry the same id.
        val shortcut = ShortcutInfoCompat.Builder(context, activity.name)
            .setShortLabel(name)
            .setIcon(IconCompat.createWithResource(context, iconRes))
            .setIntent(intent)
            .build()
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)
    }

    /**
     * For example, 8 dp at density 2.0 gives 16f.
     */
    fun dpToPx(dp: Int, context: Context): Float = dp * context.resources.displayMetrics.density
}
