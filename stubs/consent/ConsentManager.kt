// Stand-in for the consent service (no consent SDK here): consent lives in the "consent"
// preferences, and revoking it forgets what they hold.
package consent

import android.content.Context

object ConsentManager {
    fun revokeConsent(context: Context) {
        context.getSharedPreferences("consent", Context.MODE_PRIVATE).edit().clear().apply()
    }
}
