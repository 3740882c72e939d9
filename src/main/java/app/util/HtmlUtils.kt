/*
 * Shows an HTML string as styled text in a TextView.
 */
package app.util

import android.widget.TextView
import androidx.core.text.HtmlCompat

object HtmlUtils {
    fun setHtmlText(textView: TextView, html: String) {
        textView.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
