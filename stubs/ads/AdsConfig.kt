// Stand-in for the ad service's configuration (no ad SDK here). The real service registers the
// app's icon, name, terms page and preferences; this one takes them and reaches no network.
package ads

import android.content.Context

class AdsConfig(private val context: Context, private val appId: String) {
    fun setup(iconRes: Int, appNameRes: Int, termsUrl: String, prefsName: String) {}
}
