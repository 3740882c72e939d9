/*
 * Checks the three-step transition sequence and the ViewUtils helpers on real views in a
 * Robolectric activity. The first test inspects the sequence's parts, then runs it over a size
 * change and idles the main looper until the end callback fires. The second test sets alpha,
 * bounds, visibility, matrices and clip bounds through ViewUtils and reads each back from the
 * view. JUnit makes a new instance for each test, so each test gets its own activity.
 */
package app.transition

import android.app.Activity
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Looper.getMainLooper
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TransitionTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun sequenceFadesOutChangesBoundsAndFadesIn() {
        val sequence = TransitionSequence()
        // The sequence is built in order: fade out, change bounds, fade in, played one after
        // another.
        assertEquals(TransitionSet.ORDERING_SEQUENTIAL, sequence.ordering)
        assertEquals(3, sequence.transitionCount)
        assertEquals(Fade.OUT, (sequence.getTransitionAt(0) as Fade).mode)
        assertTrue(sequence.getTransitionAt(1) is ChangeBounds)
        assertEquals(Fade.IN, (sequence.getTransitionAt(2) as Fade).mode)

        val root = FrameLayout(activity)
        val child = View(activity)
        root.addView(child, 10, 10)
        activity.setContentView(root)
        // Idling runs the first layout, so the child has its 10 by 10 size before the transition
        // captures start values.
        shadowOf(getMainLooper()).idle()
        var ended = false
        sequence.addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) { ended = true }
            override fun onTransitionStart(transition: Transition) {}
            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}
        })
        // beginDelayedTransition captures current values now and end values at the next layout, so
        // the size change must come after this call.
        TransitionManager.beginDelayedTransition(root, sequence)
        child.layoutParams = FrameLayout.LayoutParams(40, 40)
        // The test expects all three parts to end within two seconds of main-looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(ended)
        assertEquals(40, child.width)
    }

    @Test
    fun viewUtilsSetAndReadViewState() {
        val root = FrameLayout(activity)
        val child = View(activity)
        root.addView(child)
        activity.setContentView(root)
        // Transition alpha is kept apart from the view's own alpha, which stays 1.
        ViewUtils.setTransitionAlpha(child, 0.5f)
        assertEquals(0.5f, ViewUtils.getTransitionAlpha(child))
        assertEquals(1f, child.alpha)
        // The property reads and writes the same value that the methods do.
        ViewUtils.TRANSITION_ALPHA.set(child, 0.25f)
        assertEquals(0.25f, ViewUtils.TRANSITION_ALPHA.get(child))

        // Bounds are set directly, without a layout pass.
        ViewUtils.setLeftTopRightBottom(child, 10, 20, 50, 80)
        assertEquals(Rect(10, 20, 50, 80), Rect(child.left, child.top, child.right, child.bottom))
        ViewUtils.setTransitionVisibility(child, View.INVISIBLE)
        assertEquals(View.INVISIBLE, child.visibility)

        val global = Matrix()
        // The view hierarchy is fully attached, so the parent walk reaches the window's root.
        ViewUtils.transformMatrixToGlobal(child, global)
        val point = floatArrayOf(0f, 0f)
        // Mapping the view's origin must land on its location in the window, which covers every
        // parent offset and scroll along the way.
        global.mapPoints(point)
        val location = IntArray(2).also { child.getLocationInWindow(it) }
        assertEquals(location[0].toFloat(), point[0])
        assertEquals(location[1].toFloat(), point[1])
        // Converting to local multiplies by the inverse of the global matrix, so applying it to
        // the global matrix itself gives the identity.
        ViewUtils.transformMatrixToLocal(child, global)
        assertTrue(global.isIdentity)

        // Clip bounds make a full round trip through the property.
        ViewUtils.CLIP_BOUNDS.set(child, Rect(1, 2, 3, 4))
        assertEquals(Rect(1, 2, 3, 4), ViewUtils.CLIP_BOUNDS.get(child))
    }
}
