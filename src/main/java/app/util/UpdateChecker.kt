package app.util

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Asks the update address, kept in the app's preferences under "updateCheckUrl", for the latest
 * version number of a package. Blocks, so it runs off the main thread.
 */
class UpdateChecker(private val context: Context) {

    class Result(val latestVersion: Int)

    /** The version is 0 when the address cannot be reached or does not answer a number. */
    fun check(packageName: String): Result {
        val address = context.getSharedPreferences("appYogaTimer", Context.MODE_PRIVATE)
            .getString("updateCheckUrl", DEFAULT_ADDRESS)
        return try {
            // The package name is URL-encoded so characters such as '&' cannot break the query.
            val url = URL(address + "?package=" + URLEncoder.encode(packageName, "UTF-8"))
            val connection = url.openConnection() as HttpURLConnection
            // Both limits are 5000 ms, so an unreachable address yields 0 within seconds.
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            try {
                Result(connection.inputStream.bufferedReader().use { it.readText() }.trim().toInt())
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            // A bad address, a timeout, an error status or a body that is not a number all give 0.
            Result(0)
        }
    }

    companion object {
        const val DEFAULT_ADDRESS = "https://apps.example/android/yogaTimer/version.php"
    }
}
