/*
 * Robolectric tests that drive the timer screen Main end to end: launching with stored
 * preferences, starting, pausing and resetting the timer, picking a song, cycling sounds, the
 * notification and its buttons, the icons that open other screens, and double Back to exit. Time
 * moves only through idle, which steps the main looper with frames paused. Every MediaPlayer data
 * source is recorded in played, so tests count sounds by its size. Preferences are written with
 * commit before launch, so Main reads them when it starts.
 */
package ro.priravik.yogatimer

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper.getMainLooper
import android.os.VibratorManager
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import animation.ArcAnimation
import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainTest {
    /**
     * This is the preferences file the screen reads; tests write it before launching.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("appYogaTimer", Context.MODE_PRIVATE)
    /** Every sound or song the app hands to a MediaPlayer, in order. */
    private val played = mutableListOf<DataSource>()

    @Before
    fun setUp() {
        // Frames run only as the test advances the clock, so running animations do not fast-forward it.
        ShadowChoreographer.setPaused(true)
        // Descriptors of asset sounds are reused; a fresh name for each keeps every play counted.
        var opened = 0
        DataSource.setFileDescriptorTransform { fd, offset -> "$fd@$offset#${opened++}" }
        // Each source is recorded when the player asks for its info, and reported as 200 s long
        // with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { source -> played += source; ShadowMediaPlayer.MediaInfo(200000, 0) }
    }

    /**
     * setup takes the activity through create, start and resume and makes it visible, so it is
     * ready for clicks.
     */
    private fun launch(): ActivityController<Main> = Robolectric.buildActivity(Main::class.java).setup()
    /** Lets time pass in steps, as it does on a device, so each tick runs at its own time. */
    private fun idle(ms: Long) {
        // Pending work runs first, then the time passes in 100 ms slices. A remainder below 100 ms
        // is dropped, so idle(2500) advances 2500 ms but idle(150) only 100 ms.
        shadowOf(getMainLooper()).idle()
        repeat((ms / 100).toInt()) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }
    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun Activity.click(id: Int) = findViewById<android.view.View>(id)!!.performClick()
    /**
     * Joins the number and label views, for example "2 min 05".
     */
    private fun Activity.time() = text(R.id.time_text) + " " + text(R.id.label_text)
    /**
     * Gives the resource id the image view's current drawable was created from.
     */
    private fun Activity.imageRes(id: Int) = shadowOf(findViewById<ImageView>(id)!!.drawable).createdFromResId

    private fun pickSong(main: Activity, uri: Uri?) {
        main.click(R.id.sound_icon)
        // The sound icon must open a document picker for mp3 audio. The test answers with
        // RESULT_OK and the given uri as data, which may be null.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.action)
        assertEquals("audio/mpeg", request.type)
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** A song file whose metadata gives the duration. */
    private fun song(durationMs: Long): Uri {
        val uri = Uri.parse("file:///music/om.mp3")
        // Only a duration is registered for this uri, so the app's metadata read gives exactly
        // that length.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri),
            MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs.toString())
        return uri
    }

    /**
     * With no active network info, the screen's connection check reports offline.
     */
    private fun goOffline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)!!).setActiveNetworkInfo(null)

    @Test
    fun openShowsSavedTimeAppliesLocaleAndLoadsAd() {
        // 125000 ms is 2 min 05.
        prefs.edit().putLong("timerLastTimeSet", 125000L).putString("appLanguage", "ro_RO").commit()
        val main = launch().get()
        assertEquals("2 min 05", main.time())
        // The stored "ro_RO" code reaches the activity's configuration as language ro, country RO.
        assertEquals(Locale("ro", "RO"), main.resources.configuration.locales[0])
        assertEquals(1, main.findViewById<LinearLayout>(R.id.left_panel)!!.childCount)
        // The first launch pins one shortcut and records that in hasShortCutAdded, which the next
        // test relies on.
        assertEquals(1, app.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.size)
        assertTrue(prefs.getBoolean("hasShortCutAdded", false))
        main.onBackPressedDispatcher.onBackPressed()
        // The Back toast appears in the Romanian text, which shows that string resources follow
        // the stored language.
        assertEquals("Apăsați Înapoi încă o dată pentru a ieși", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shortcutIsNotRequestedAgain() {
        prefs.edit().putBoolean("hasShortCutAdded", true).commit()
        launch()
        // With the flag already set, launch requests no shortcut.
        assertTrue(app.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.isEmpty())
    }

    @Test
    fun startPauseResumeDimsAndAnimates() {
        prefs.edit().putBoolean("showTimerArcAnimation", true).putBoolean("animateBkgMandala", true).commit()
        val main = launch().get()
        main.click(R.id.start_icon)
        idle(3000)
        // The default 5 min 00 less 3 s running gives 4 min 57.
        assertEquals("4 min 57", main.time())
        // With both animation preferences on, the badge gets an animation and each arc runs an
        // ArcAnimation.
        assertNotNull(main.findViewById<ImageView>(R.id.badge_icon)!!.animation)
        assertTrue(main.findViewById<android.view.View>(R.id.clock_arc_chart)!!.animation is ArcAnimation)
        assertTrue(main.findViewById<android.view.View>(R.id.clock_arc_chart_2)!!.animation is ArcAnimation)

        // A second click pauses: the button shows play, the badge animation is cleared, and 10 s
        // later the time has not moved.
        main.click(R.id.start_icon)
        assertEquals(R.drawable.play_button, main.imageRes(R.id.start_icon))
        assertNull(main.findViewById<ImageView>(R.id.badge_icon)!!.animation)
        idle(10000)
        assertEquals("4 min 57", main.time())

        main.click(R.id.start_icon)
        idle(2500)
        // The third click resumes, and 2.5 s later the display shows 4 min 55.
        assertEquals("4 min 55", main.time())
        idle(5000)
        // After a further 5 s running without a touch, the window brightness drops to 0.0001.
        assertEquals(0.0001f, main.window.attributes.screenBrightness)
        main.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // A touch restores -1, the value that leaves brightness to the system setting.
        assertEquals(-1f, main.window.attributes.screenBrightness)

        // paused after the screen dimmed: a touch does not dim it again
        idle(6000)
        // This click pauses the running timer, and the touch right after it must leave the screen
        // undimmed while paused.
        main.click(R.id.start_icon)
        main.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idle(6000)
        assertEquals(-1f, main.window.attributes.screenBrightness)
    }

    @Test
    fun sessionGoesOnAfterAnotherScreen() {
        val controller = launch()
        val main = controller.get()
        // A 60 s song sets the session length.
        pickSong(main, song(60000))
        main.click(R.id.start_icon)
        idle(2000)
        // running while another screen is open, then paused while away
        controller.pause().stop().restart().resume()
        idle(1000)
        main.click(R.id.start_icon)
        controller.pause().stop().restart().resume()
        // 2 s running before leaving, 1 s while away and then paused: 60 less 3 shows 57 after
        // returning.
        assertEquals("0 min 57", main.time())
        main.click(R.id.start_icon)
        idle(1500)
        // The count picks up from the paused value after the screen comes back.
        assertEquals("0 min 55", main.time())
    }

    @Test
    fun stopReturnsToLastSetTime() {
        val song = song(60000)
        val main = launch().get()
        pickSong(main, song)
        main.click(R.id.start_icon)
        idle(3000)
        main.click(R.id.reset_icon)
        idle(3000)
        // Reset shows the last set time of 5 min 00 rather than the song's 60 s; the 3 s idle
        // before this check show the count stays stopped.
        assertEquals("5 min 00", main.time())
        // Reset also clears the song title.
        assertEquals("", main.text(R.id.timer_title_text))
    }

    @Test
    fun finishPlaysEndSoundVibratesAndResets() {
        prefs.edit().putLong("timerLastTimeSet", 3000L).commit()
        val main = launch().get()
        main.click(R.id.start_icon)
        // With default settings nothing plays at start.
        assertTrue(played.isEmpty())
        idle(4000)
        // The one source played by 4 s, past the 3 s timer, is the end sound.
        assertEquals(1, played.size)
        val vibrator = app.getSystemService(VibratorManager::class.java)!!.defaultVibrator
        // The vibration pattern is no delay, then three 1 s pulses with 500 ms gaps between them.
        assertTrue(shadowOf(vibrator).pattern.contentEquals(longArrayOf(0, 1000, 500, 1000, 500, 1000)))
        // After finishing, the display returns to the 3 s set time and the button shows play
        // again.
        assertEquals("0 min 03", main.time())
        assertEquals(R.drawable.play_button, main.imageRes(R.id.start_icon))
    }

    @Test
    fun soundChoiceCyclesAndIntervalSoundsStopBeforeTheEnd() {
        // A 7 s timer with an interval of 2, so marks fall at 5, 3 and 1 s left.
        prefs.edit().putLong("timerLastTimeSet", 7000L).putInt("playTimeInterval", 2).commit()
        val main = launch().get()
        val icons = listOf(R.drawable.sound_bowl, R.drawable.sound_bell, R.drawable.sound_gong, R.drawable.sound_off)
        for ((choice, icon) in icons.withIndex()) {
            // Each click moves the choice on by one, 1 to 3 then back to 0. Choices 1 to 3 turn on
            // the regular sound, and 0 turns it off.
            main.click(R.id.right_icon)
            assertEquals(icon, main.imageRes(R.id.right_icon))
            assertEquals((choice + 1) % 4, prefs.getInt("timerSoundChoice", -1))
            assertEquals(choice < 3, prefs.getBoolean("playSoundEveryMin", false))
        }
        // three previews; choice 0 plays none
        assertEquals(3, played.size)
        // A fifth click brings the choice back to 1, the bowl, before starting.
        main.click(R.id.right_icon)
        // Clearing drops the preview sounds, so only the session's sounds are counted.
        played.clear()
        main.click(R.id.start_icon)
        // 8 s covers the whole 7 s run, end sound included.
        idle(8000)
        // start, marks at 5, 3 and 1 s left, then the end sound
        assertEquals(5, played.size)
    }

    @Test
    fun pickedSongSetsSessionAndNotificationFollowsTicks() {
        val song = song(125000)
        val main = launch().get()
        pickSong(main, song)
        // The title is the song's path and its length as m:ss; 125000 ms gives 2:05, which also
        // becomes the timer value.
        assertEquals("/music/om.mp3 - 2:05", main.text(R.id.timer_title_text))
        assertEquals("2 min 05", main.time())

        main.click(R.id.start_icon)
        idle(5000)
        // By 5 s into the session the song is the last source handed to a player.
        assertEquals(DataSource.toDataSource(app, song), played.last())
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val view = notification.bigContentView.apply(app, FrameLayout(app))
        val progress = view.findViewById<ProgressBar>(R.id.notification_progress)!!
        // The progress bar's maximum is the song length in ms.
        assertEquals(125000, progress.max)
        // Progress is checked as a range because it is updated on ticks, not at every millisecond.
        assertTrue(progress.progress in 4000..5000)
    }

    @Test
    fun songWithoutDurationIsIgnored() {
        val main = launch().get()
        // No metadata is registered for this uri, so it yields no duration.
        pickSong(main, Uri.parse("file:///music/empty.mp3"))
        val unreadable = Uri.parse("file:///music/broken.mp3")
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(app, unreadable), IllegalArgumentException())
        // Here the metadata read throws instead.
        pickSong(main, unreadable)
        // A result with null data is ignored too.
        pickSong(main, null)
        // None of the three picks changes the title or the default 5 min 00.
        assertEquals("", main.text(R.id.timer_title_text))
        assertEquals("5 min 00", main.time())
    }

    @Test
    fun notificationButtonsReachMainThroughTheReceiver() {
        val song = song(60000)
        val controller = launch()
        val main = controller.get()
        pickSong(main, song)
        main.click(R.id.start_icon)
        idle(2000)

        fun press(action: String) {
            // The manifest registers the receiver for the action the button's PendingIntent carries.
            val declared = app.packageManager.queryBroadcastReceivers(Intent(action).setPackage(app.packageName), 0)
            assertEquals(Main.YogaMeditationPlayerBroadcast::class.java.name, declared.single().activityInfo.name)
            val button = Intent(app, Main.YogaMeditationPlayerBroadcast::class.java).setAction(action)
            // FLAG_NO_CREATE returns only a PendingIntent the app itself already made for this
            // receiver and action, and null otherwise, so a missing button shows up here.
            val pending = PendingIntent.getBroadcast(app, 0, button, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE)
            assertNotNull(action, pending)
            // The receiver gets the exact intent the button carries and is expected to start Main
            // again.
            Main.YogaMeditationPlayerBroadcast().onReceive(app, shadowOf(pending).savedIntent)
            val reopen = shadowOf(app).nextStartedActivity
            assertEquals(Main::class.java.name, reopen.component!!.className)
            // Delivering the restart to the existing activity as a new intent lets Main act on the
            // button.
            controller.newIntent(reopen)
        }
        press("YogaTimerMeditation.play")
        idle(3000)
        // The first play press pauses after 2 s running, so 60 less 2 shows 58 through the 3 s
        // idle.
        assertEquals("0 min 58", main.time())
        press("YogaTimerMeditation.play")
        idle(1500)
        // The second press resumes, and the count moves on to 57.
        assertEquals("0 min 57", main.time())
        press("YogaTimerMeditation.stop")
        // Stop returns at once to the last set time.
        assertEquals("5 min 00", main.time())
        press("YogaTimerMeditation.exit")
        // Exit finishes the screen.
        assertTrue(main.isFinishing)
    }

    @Test
    fun iconsOpenSettingsChakraAndWebsite() {
        val main = launch().get()
        main.click(R.id.mode_icon)
        // The mode icon opens Settings.
        assertEquals(Settings::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.click(R.id.info_icon)
        val chakra = shadowOf(main).nextStartedActivity
        assertEquals(YogaChakra::class.java.name, chakra.component!!.className)
        // Opening the chakra screen leaves Main running underneath.
        assertFalse(main.isFinishing)

        main.click(R.id.pause_icon)
        val chooser = shadowOf(main).nextStartedActivity
        // Online, the pause icon opens a chooser that wraps a view intent for the app's website.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val site = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("https://yoga-app.example/android/yogaTimer/index.php", site.dataString)

        goOffline()
        main.click(R.id.pause_icon)
        // Offline, nothing is started and a toast says so.
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backTwiceWithinTwoSecondsFinishes() {
        val main = launch().get()
        main.onBackPressedDispatcher.onBackPressed()
        // The first Back only shows the toast.
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast())
        idle(2500)
        main.onBackPressedDispatcher.onBackPressed()
        // 2.5 s later the first press has expired, so this Back counts as a new first press.
        assertFalse(main.isFinishing)
        idle(1000)
        main.onBackPressedDispatcher.onBackPressed()
        // A Back 1 s after the previous one, inside two seconds, finishes the screen.
        assertTrue(main.isFinishing)
    }
}
