/*
 * Robolectric tests for shared pieces: the default random source, the two data producers run as
 * coroutines, the main-thread dispatcher and handler factory, and the styled spinner adapter. Each
 * test drives the real classes and checks results directly. The helper complete runs a suspending
 * call to its end on the calling thread, which works because the producers return without
 * suspending.
 */
package app

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Looper.getMainLooper
import android.os.Message
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.data.DelegatingProducer
import app.data.RethrowingProducer
import app.data.core.DataProducerException
import app.random.RandomSource
import app.ui.StyledListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.mainlooper.MainHandler
import java.io.IOException
import java.util.function.Function
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

@RunWith(RobolectricTestRunner::class)
class LibraryTest {

    @Test
    fun defaultRandomSourceStaysInBoundsAndVaries() {
        // With 200 draws from five values, missing any one of them is very unlikely, so the
        // distinct-count check is close to certain to pass for a working source.
        val draws = List(200) { RandomSource.Default.nextIntBounded(5) }
        assertTrue(draws.all { it in 0..4 })
        assertEquals(5, draws.toSet().size)
        // Twenty unbounded draws would all be equal only if the source did not vary.
        assertTrue(List(20) { RandomSource.Default.nextInt() }.toSet().size > 1)
    }

    /** Runs a suspending call to its end; the producers never suspend. */
    private fun <T> complete(block: suspend () -> T): Result<T> {
        // The continuation stores the outcome, success or failure, into this variable.
        var result: Result<T>? = null
        // startCoroutine runs the block on this thread until its first suspension. Since nothing
        // suspends, result is set before this call returns; if it were not, the null assertion
        // below would throw.
        block.startCoroutine(Continuation(EmptyCoroutineContext) { result = it })
        return result!!
    }

    @Test
    fun producersDelegateOrRethrow() {
        val failure = DataProducerException("unreadable", IOException("disk"))
        // The function gets the failure itself and builds the fallback from its message, so
        // "unreadable" becomes "fallback for unreadable".
        val delegating = DelegatingProducer(Function<Any, Any> { "fallback for " + (it as Exception).message })
        assertEquals("fallback for unreadable", complete { delegating.produce(failure) }.getOrThrow())
        // assertSame requires the very same exception object to come back as the failure, not a
        // wrapper around it.
        assertSame(failure, complete { RethrowingProducer().produce(failure) }.exceptionOrNull())
    }

    @Test
    fun mainHandlerDispatchesToTheMainThreadAndMakesAsyncHandlers() {
        var ranOn: Thread? = null
        // Dispatching from a worker thread shows that the block is moved to the main thread rather
        // than run where it was posted.
        val worker = Thread { MainHandler.dispatcher!!.dispatch { ranOn = Thread.currentThread() } }
        worker.start()
        // join makes sure the block has been posted before the main looper is run.
        worker.join()
        // Robolectric's main looper runs posted work only when idled, so ranOn stays null until
        // this point.
        shadowOf(getMainLooper()).idle()
        assertSame(Looper.getMainLooper().thread, ranOn)

        val message = Message.obtain()
        // A delayed send leaves the message in the queue, where the asynchronous flag the handler
        // set on enqueue can still be read.
        MainHandler.createHandler(getMainLooper(), true).sendMessageDelayed(message, 1000)
        assertTrue(message.isAsynchronous)
        val plain = Message.obtain()
        MainHandler.createHandler(getMainLooper(), false).sendMessageDelayed(plain, 1000)
        assertTrue(!plain.isAsynchronous)
    }

    @Test
    fun styledRowsShowHtmlColoursAndImages() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity)
        val adapter = StyledListAdapter(activity, R.layout.spinner_item, listOf("<b>Dark</b>", "Light"))
        // With no colours or images set, row 0 shows the parsed HTML: plain text "Dark" with one
        // bold span, and the image view hidden.
        val plainRow = adapter.getView(0, null, parent)
        val text = plainRow.findViewById<TextView>(R.id.item_text)!!.text as Spanned
        assertEquals("Dark", text.toString())
        assertEquals(Typeface.BOLD, text.getSpans(0, text.length, StyleSpan::class.java).single().style)
        assertEquals(View.GONE, plainRow.findViewById<ImageView>(R.id.item_image)!!.visibility)

        // No caller sets colours; the adapter keeps them in a private field.
        StyledListAdapter::class.java.getDeclaredField("textColors").apply { isAccessible = true }
            .set(adapter, listOf("#202020", "#F0F0F0"))
        // The image names are matched to rows by position, so row 1 gets flag_ro_ro.
        adapter.setImageNames(listOf("flag_en_us", "flag_ro_ro"))
        // Both getDropDownView and getView are expected to apply the styling.
        val dark = adapter.getDropDownView(0, null, parent)
        val light = adapter.getView(1, null, parent)
        // Text must contrast with the row's colour: the dark "#202020" row gets white text and the
        // light "#F0F0F0" row gets black.
        assertEquals(Color.WHITE, dark.findViewById<TextView>(R.id.item_text)!!.currentTextColor)
        assertEquals(Color.BLACK, light.findViewById<TextView>(R.id.item_text)!!.currentTextColor)
        val image = light.findViewById<ImageView>(R.id.item_image)!!
        assertEquals(View.VISIBLE, image.visibility)
        // The image name resolves to the drawable resource of the same name.
        assertEquals(R.drawable.flag_ro_ro, shadowOf(image.drawable).createdFromResId)
    }
}
