// Stand-in for the ad service's banner manager (no ad SDK here): load() puts a plain "Ad" banner
// into the container, destroy() takes it out. No network.
package ads

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView

class AdsManager(
    private val activity: Activity,
    private val container: ViewGroup,
    private val prefsName: String
) {
    fun load(bannerId: String, interstitialId: String) {
        container.removeAllViews()
        container.addView(TextView(activity).apply { text = "Ad" })
    }

    fun destroy() {
        container.removeAllViews()
    }
}
