/*
 * Drives Main's time picker dialog and the YogaChakra screen under Robolectric. It checks what the
 * dialog shows, what its labels do when clicked, and how the chakra icons turn and navigate. Each
 * test builds a fresh Main with setup() and opens or shows a TimePickerFragment. It then reads the
 * fragment's NumberPickers and Main's texts through the small extension helpers. Stored results
 * are read back from the "appYogaTimer" preferences, and the tests idle the main looper after a
 * click before checking them. Frames are paused throughout, so animations are evaluated by hand in
 * quarterTurn rather than by running them.
 */
package ro.priravik.yogatimer

import android.content.Context
import android.graphics.Matrix
import android.os.Looper.getMainLooper
import android.view.View
import android.view.WindowManager
import android.view.animation.Transformation
import android.widget.NumberPicker
import android.widget.TextView
import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PickerAndChakraTest {
    /**
     * The same preference file the app writes; stored times are in milliseconds, e.g. 1 h 2 min 3
     * s is 3723000.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("appYogaTimer", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        // With the choreographer paused, frames run only when the main looper is advanced by time,
        // as idleFor does below, so no animation progresses on its own.
        ShadowChoreographer.setPaused(true)
    }

    /**
     * Clicks the given view on Main, then flushes the fragment transaction so the dialog exists
     * before it is looked up by the "time_picker" tag; in these tests both menu_icon and left_icon
     * open it.
     */
    private fun openPicker(main: Main, opener: Int): TimePickerFragment {
        main.findViewById<View>(opener)!!.performClick()
        main.supportFragmentManager.executePendingTransactions()
        return main.supportFragmentManager.findFragmentByTag("time_picker") as TimePickerFragment
    }

    /**
     * Throws if the dialog has not been created or the id is not in its layout.
     */
    private fun TimePickerFragment.picker(id: Int) = dialog!!.findViewById<NumberPicker>(id)!!
    /**
     * Joins time_text and label_text with a space so a test compares one string such as "5 min
     * 00".
     */
    private fun Main.time() = findViewById<TextView>(R.id.time_text)!!.text.toString() + " " +
        findViewById<TextView>(R.id.label_text)!!.text

    @Test
    fun okShowsAndStoresThePickedTime() {
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        val picker = openPicker(main, R.id.menu_icon)
        // The defaults 0 h 5 min 0 s match the 300000 ms that the cancel test expects to stay
        // stored.
        assertEquals(listOf(0, 5, 0), listOf(R.id.hour_picker, R.id.minute_picker, R.id.second_picker).map { picker.picker(it).value })
        assertEquals("sec", picker.dialog!!.findViewById<TextView>(R.id.seconds_label)!!.text.toString())
        // a frame lets the dialog show
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        // The bitwise and is zero only when FLAG_NOT_FOCUSABLE is cleared on the shown window, so
        // the pickers can take focus.
        assertEquals(0, picker.dialog!!.window!!.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        picker.picker(R.id.hour_picker).value = 1
        picker.picker(R.id.minute_picker).value = 2
        picker.picker(R.id.second_picker).value = 3
        // Clicking minute_label acts as OK here: 1:02:03 is shown as 60 + 2 = 62 minutes and "03",
        // and is stored as (3600 + 120 + 3) × 1000 = 3723000 ms.
        picker.dialog!!.findViewById<View>(R.id.minute_label)!!.performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals("62 min 03", main.time())
        assertEquals(3723000L, prefs.getLong("timerLastTimeSet", 0))
        assertTrue(main.findViewById<View>(R.id.start_icon)!!.isClickable)
    }

    @Test
    fun cancelHandsBackTheOriginalTime() {
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        val picker = openPicker(main, R.id.left_icon)
        picker.picker(R.id.minute_picker).value = 9
        // Clicking hour_label acts as cancel: the minute changed to 9 is dropped, and both the
        // text and the stored time stay at 5 minutes (300000 ms).
        picker.dialog!!.findViewById<View>(R.id.hour_label)!!.performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals("5 min 00", main.time())
        assertEquals(300000L, prefs.getLong("timerLastTimeSet", 0))
    }

    @Test
    fun hidingSecondsHidesOnlyTheSecondPicker() {
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        // The time is passed in directly, and setShowSeconds is called before show, ahead of the
        // dialog being built.
        val picker = TimePickerFragment.newInstance(1, 2, 3)
        picker.setShowSeconds(false)
        picker.show(main.supportFragmentManager, "hours_and_minutes")
        main.supportFragmentManager.executePendingTransactions()
        assertEquals(View.GONE, picker.dialog!!.findViewById<View>(R.id.second_container)!!.visibility)
        assertEquals(View.VISIBLE, picker.dialog!!.findViewById<View>(R.id.hour_container)!!.visibility)
    }

    /** The angle an icon's endless turn has reached a quarter of the way through. */
    private fun quarterTurn(view: View): Float {
        // Throws if the view has no animation, which is why icon_five is checked with assertNull
        // instead of this helper.
        val animation = view.animation!!
        animation.initialize(view.width, view.height, 0, 0)
        // Fixing startTime at 0 makes the sample at duration / 4 land exactly a quarter of the way
        // through, whatever the clock says.
        animation.startTime = 0L
        val transformation = Transformation()
        animation.getTransformation(animation.duration / 4, transformation)
        val values = FloatArray(9)
        transformation.matrix.getValues(values)
        // For a pure rotation by θ the matrix holds MSCALE_X = cos θ and MSKEW_Y = sin θ, so atan2
        // returns θ; a turn of 360 degrees per duration gives 90 clockwise or −90 the other way.
        return Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y].toDouble(), values[Matrix.MSCALE_X].toDouble())).toFloat()
    }

    @Test
    fun chakraIconsTurnAndCentreOrBackOpensTimer() {
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        main.findViewById<View>(R.id.info_icon)!!.performClick()
        // The intent Main started when info_icon was clicked is passed on, so YogaChakra receives
        // the same extras.
        val controller = Robolectric.buildActivity(YogaChakra::class.java, shadowOf(main).nextStartedActivity).setup()
        val chakra = controller.get()
        val clockwise = listOf(R.id.start_icon, R.id.icon_seven, R.id.icon_six, R.id.icon_ten, R.id.icon_eight)
        val other = listOf(R.id.icon_nine, R.id.icon_four, R.id.icon_three)
        // The 0.5 degree tolerance absorbs the float error from the matrix and atan2.
        for (id in clockwise) assertEquals(90f, quarterTurn(chakra.findViewById(id)!!), 0.5f)
        for (id in other) assertEquals(-90f, quarterTurn(chakra.findViewById(id)!!), 0.5f)
        assertNull(chakra.findViewById<View>(R.id.icon_five)!!.animation)

        // icon_five has no turn and acts as the centre: clicking it starts Main with the action
        // "ro.priravik.yogatimer.main".
        chakra.findViewById<View>(R.id.icon_five)!!.performClick()
        val timer = shadowOf(chakra).nextStartedActivity
        assertEquals(Main::class.java.name, timer.component!!.className)
        assertEquals("ro.priravik.yogatimer.main", timer.action)

        // Back also starts Main, and unlike the Settings back press it finishes this screen too.
        chakra.onBackPressedDispatcher.onBackPressed()
        assertEquals(Main::class.java.name, shadowOf(chakra).nextStartedActivity.component!!.className)
        assertTrue(chakra.isFinishing)
    }
}
