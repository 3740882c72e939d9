/*
 * Renders Main once with native graphics and records what it shows. setup() lays out the decor
 * view with a real size, and that view is drawn into an ARGB bitmap and saved as a PNG. The same
 * view tree is then walked to print every visible text.
 */
package ro.priravik.yogatimer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app on the Robolectric host: opens Main, writes target/screens/main.png and prints
 * the screen's texts. Run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(Main::class.java).setup().get()
        val root = activity.window.decorView
        // createBitmap throws on a zero width or height, so this relies on setup() having laid out
        // the window.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/main.png")
        // The result of mkdirs is ignored because it is false when the directory already exists.
        file.parentFile.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect on the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${file.absolutePath}")
        printTexts(root)
    }

    private fun printTexts(view: View) {
        // A depth-first walk that prints only shown TextViews with text; subclasses such as
        // buttons also count as TextViews.
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
