/*
 * Runs a meditation countdown screen that can play sounds at set intervals, an optional picked
 * song, arc animations and a media notification. onCreate reads the saved settings and onStart
 * wires the controls and players. togglePlayPause then hands the remaining time to startTimer,
 * whose CountDownTimer ticks update the text, the interval sounds, the arcs and the notification
 * progress. onFinish and stopTimer both reset the screen to lastTimeSetMillis. Notification
 * buttons send broadcasts to the nested receiver, which restarts this activity so that onNewIntent
 * receives the action. A separate 5 s timer dims the screen during a session, and a touch restores
 * it.
 */
package ro.priravik.yogatimer

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.DisplayCutout
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.RemoteViews
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import androidx.core.content.res.ResourcesCompat
import ads.AdsConfig
import ads.AdsManager
import animation.ArcAnimation
import app.ui.binding.TimerScreenBinding
import res.Colors
import res.Drawables
import res.Icons
import res.Ids
import res.LayoutIds
import res.PrefsWriter
import res.RotationAnimator
import res.Strings
import ro.priravik.yogatimer.charts.ArcCharts
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider
import app.ui.FullscreenActivity
import app.util.LocaleUtils
import app.util.NetworkUtils
import app.util.ShortcutUtils
import java.io.IOException
import java.util.Locale

/**
 * Timer screen. The state field is -1 when idle, 0 when paused and 1 when running.
 */
class Main : FullscreenActivity() {
    /**
     * Null until onCreate inflates the layout, so most helpers read it through a local and return
     * or skip work while it is null.
     */
    private var binding: TimerScreenBinding? = null
    private var state = -1
    /**
     * Set by the first back press and cleared 2 s later by backCallback; a second press while it
     * is set finishes the activity.
     */
    private var exitRequested = false
    /**
     * Set true only in onTick and false only in onFinish, so it stays true across a pause and
     * after stopTimer.
     */
    private var meditating = false
    private var showArcAnimation = false
    private var animateMandala = false
    private var playSoundsAtEnd = true
    private var vibrateAtEnd = true
    /**
     * True from the dim timer's first tick until it finishes; onTouchEvent reads it to avoid
     * restarting a countdown that is still running.
     */
    private var dimCountdownRunning = false
    private var screenDimmed = false
    private var playSoundEveryMinute = false    // anunțuri audio la N secunde în timpul sesiunii
    private var soundIntervalSec = 0            // frecvența anunțurilor (în secunde)
    private var hasSong = false
    /**
     * Set only after notify succeeds in createNotification; cancelNotification checks it so that
     * it runs its cleanup once per shown notification.
     */
    private var notificationShown = false

    /**
     * Assigned in createNotification before notificationBuilder is set and before
     * notificationShown becomes true, so the callers guarded by those two never read it
     * uninitialized.
     */
    private lateinit var mNotificationManager: NotificationManager
    private var notificationBuilder: NotificationCompat.Builder? = null
    private var smallNotifView: RemoteViews? = null
    private var bigNotifView: RemoteViews? = null

    private var googleAds: AdsManager? = null
    /**
     * Loads ads only while this is before the current time; at its initial 0 the check passes.
     */
    private var nextAdTime = 0L

    private lateinit var appPref: SharedPreferences
    private var sessionTimer: CountDownTimer? = null

    /**
     * Updated on every tick and on resume, and reset to lastTimeSetMillis on stop or finish;
     * togglePlayPause passes it to startTimer.
     */
    private var remainingMillis = 0L
    // Remaining-time mark (in seconds) at which the next interval sound plays
    private var nextSoundAtSeconds = 0L

    /**
     * Divisor for the minute arc and maximum for the notification progress bar; set to the song
     * length when a song is loaded.
     */
    private var totalMillis = 0L
    /**
     * Duration chosen in the picker and saved under timerLastTimeSet; every reset returns the
     * timer to this value.
     */
    private var lastTimeSetMillis = 300000L  // 5 min default
    /**
     * Filled by updateTimeDisplay and the picker; these become the picker's defaults and the
     * numbers in the song title line.
     */
    private var minutes = 0L
    private var seconds = 0L

    /**
     * Short sound player for start, interval and end sounds; playStartSoundFile does nothing while
     * it is null.
     */
    private var soundPlayer: MediaPlayer? = null
    /**
     * Player for the picked song; releasePlayers and stopTimer null it, and onStart or
     * togglePlayPause create it again.
     */
    private var songPlayer: MediaPlayer? = null

    /**
     * 0 means no interval sounds, and 1 to 3 select bowl, bell or gong; onSoundChoiceClick cycles
     * through these values.
     */
    private var soundChoice = 0
    /**
     * Assigned only by applySoundChoice for choices 0 to 3, which onStart calls before any timer
     * can start.
     */
    private lateinit var timerStartSoundFileName: String
    private var endSoundName: String? = null

    private var songUri: Uri? = null
    private var songTitle: String? = null
    /**
     * -1 when the metadata could not be read; a song counts only when this is above 0.
     */
    private var songDurationMillis = 0L

    /**
     * Lateinit views taken from the binding in the animate methods; stopTimer and pause read them
     * only when showArcAnimation is set, and with that flag startTimer has already assigned them.
     */
    private lateinit var arcTimerClockMin: ArcCharts
    private lateinit var arcTimerClockSec: ArcCharts

    private fun updateTimeDisplay(ms: Long) {
        // Splits milliseconds into whole minutes and leftover seconds, for example 125000 gives 2
        // min and 05.
        minutes = ms / 60000
        seconds = (ms - minutes * 60000) / 1000
        val b = binding
        if (b != null) {
            b.timeText.text = String.format(Locale.ENGLISH, "%d min", minutes)
            b.labelText.text = String.format(Locale.ENGLISH, "%02d", seconds)
        }
    }

    private fun showTimePicker() {
        val b = binding ?: return
        // The other controls stay dimmed and unclickable until onTimeSet restores them.
        setControlsAlpha(0.2f); setControlsEnabled(false)
        b.startIcon.isClickable = false
        b.resetIcon.isClickable = false
        b.startIcon.alpha = 0.2f
        b.resetIcon.alpha = 0.2f
        // Hours are passed as 0, and minutes may exceed 59 because the minute field holds the
        // whole duration.
        val picker = TimePickerFragment.newInstance(0, minutes.toInt(), seconds.toInt())
        picker.setShowSeconds(true)
        picker.show(supportFragmentManager, "time_picker")
        picker.setListener(object : TimePickerFragment.TimeSetListener {
            override fun onTimeSet(h: Int, m: Int, s: Int) {
                // Example: 1 h 5 m 30 s gives (3600 + 300 + 30) × 1000 = 3930000 ms, and the
                // display shows 65 min 30.
                lastTimeSetMillis = (h * 3600L + m * 60L + s) * 1000L
                minutes = h * 60L + m
                seconds = s.toLong()
                totalMillis = lastTimeSetMillis
                remainingMillis = totalMillis
                // Persist the selected duration
                PrefsWriter.putLong(appPref, "timerLastTimeSet", remainingMillis)
                b.timeText.text = String.format(Locale.ENGLISH, "%d min", minutes)
                b.labelText.text = String.format(Locale.ENGLISH, "%02d", seconds)
                setControlsAlpha(1.0f)
                setControlsEnabled(true)
                b.startIcon.isClickable = true
                b.resetIcon.isClickable = true
                b.startIcon.alpha = 1.0f
                b.resetIcon.alpha = 1.0f
            }
        })
    }

    private fun setupClickListeners() {
        val b = binding ?: return
        b.startIcon.setOnClickListener { onPlayPauseClick(it) }
        b.resetIcon.setOnClickListener { onStopClick(it) }
        b.menuIcon.setOnClickListener { onPickTimeClick(it) }
        b.infoIcon.setOnClickListener { onChakraClick(it) }
    }

    private fun onPlayPauseClick(v: View) { togglePlayPause() }
    private fun onStopClick(v: View) { stopTimer() }
    private fun onSetTimeClick(v: View) { showTimePicker() }
    private fun onPickTimeClick(v: View) { showTimePicker() }

    private fun onChakraClick(v: View) {
        startActivity(
            Intent(this, YogaChakra::class.java)
                .setAction("ro.priravik.yogachakra"))
    }

    private fun onSoundChoiceClick(v: View) {
        // Cycles 0, 1, 2, 3 and back to 0.
        soundChoice = if (soundChoice < 3) soundChoice + 1 else 0
        applySoundChoice(soundChoice)
        // Any sound other than 0 turns on interval sounds, and both values are saved so that
        // onCreate restores them.
        PrefsWriter.putBoolean(appPref, "playSoundEveryMin", soundChoice != 0)
        PrefsWriter.putInt(appPref, "timerSoundChoice", soundChoice)
        // Plays the new start sound as a preview; choice 0 leaves the name empty and skips this.
        if (timerStartSoundFileName != "") playStartSoundFile(timerStartSoundFileName)
    }

    private fun onPickSongClick(v: View) {
        // The system document picker returns a content Uri for one MP3 file, and pickSongLauncher
        // reads it.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "audio/mpeg"
        }
        pickSongLauncher.launch(intent)
    }

    private fun onSettingsClick(v: View) {
        openActivity(Settings::class.java)
    }

    private fun onWebsiteClick(v: View) {
        // Opens the page in a chooser only when a connection is reported; otherwise shows a toast.
        if (NetworkUtils.isOnline(this)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://yoga-app.example/android/yogaTimer/index.php"))
            startActivity(Intent.createChooser(intent, resources.getString(Strings.openWith)))
        } else Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show()
    }

    private fun applySoundChoice(choice: Int) {
        val b = binding ?: return
        // Creates the sound player here so that the preview in onSoundChoiceClick can play.
        if (soundPlayer == null) soundPlayer = MediaPlayer()
        when (choice) {
            // Choice 0 stops the interval and start sounds but keeps a bowl sound for the end of
            // the session.
            0 -> {
                b.rightIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, Drawables.soundOffIcon, null))
                playSoundEveryMinute = false
                timerStartSoundFileName = ""
                endSoundName = "song_3_bowl"
            }
            1 -> {
                b.rightIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, Drawables.bowlIcon, null))
                playSoundEveryMinute = true
                timerStartSoundFileName = "song_1_bowl"
                endSoundName = "song_3_bowl"
            }
            2 -> {
                b.rightIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, Drawables.bellIcon, null))
                playSoundEveryMinute = true
                timerStartSoundFileName = "song_1_bell"
                endSoundName = "song_3_bell"
            }
            3 -> {
                b.rightIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, Drawables.gongIcon, null))
                playSoundEveryMinute = true
                timerStartSoundFileName = "song_1_gong"
                endSoundName = "song_3_gong"
            }
        }
    }

    private fun createNotification() {
        // On Android 13 and later, posting needs the notification permission, so a request is made
        // when notifications are off; the notification is built either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            ActivityCompat.requestPermissions(this,
                arrayOf("android.permission.POST_NOTIFICATIONS"), 101)
        }
        mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        smallNotifView = RemoteViews(packageName, LayoutIds.notificationSmall).apply {
            setTextViewText(Ids.titleText, "Yoga Timer - Mediation Sound")
        }
        bigNotifView = RemoteViews(packageName, LayoutIds.notificationLarge).apply {
            setTextViewText(Ids.titleText, "Yoga Timer - Mediation Sound")
        }
        bigNotifView?.setImageViewResource(Ids.playPauseButton, Drawables.pauseIcon)
        bigNotifView?.setImageViewResource(Ids.stopButton, Drawables.stopIcon)
        bigNotifView?.setImageViewResource(Ids.exitButton, Drawables.exitIcon)
        // Only the large view has buttons; each one sends an explicit broadcast whose action tells
        // the receiver what to forward.
        bigNotifView?.setOnClickPendingIntent(Ids.playPauseButton, createActionPendingIntent(this,
            "YogaTimerMeditation.play"))
        bigNotifView?.setOnClickPendingIntent(Ids.stopButton, createActionPendingIntent(this,
            "YogaTimerMeditation.stop"))
        bigNotifView?.setOnClickPendingIntent(Ids.exitButton, createActionPendingIntent(this,
            "YogaTimerMeditation.exit"))
        // Uses the same channel id that is created below on Android 8 and later.
        notificationBuilder = NotificationCompat.Builder(this, "Yoga Timer Music Notification")
            .setSmallIcon(Drawables.notificationIcon)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(smallNotifView)
            .setCustomBigContentView(bigNotifView)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does nothing, so this is repeated each time a
            // song starts.
            val channel = NotificationChannel("Yoga Timer Music Notification", "Yoga Timer - Mediation Sound",
                NotificationManager.IMPORTANCE_LOW)
            mNotificationManager.createNotificationChannel(channel)
            notificationBuilder?.setChannelId("Yoga Timer Music Notification")
        }
        notificationBuilder?.let {
            // Id 125 is shared with the progress and icon updates and with cancelNotification, so
            // later calls replace this notification.
            mNotificationManager.notify(125, it.build())
            notificationShown = true
        }
    }

    private fun startTimer(millis: Long) {
        // Starts the 5 s countdown that dims the screen while the session runs.
        dimTimer.start()
        playStartSoundFile(timerStartSoundFileName)
        // First interval mark. Example: 300000 ms with a 60 s interval gives 240, so sounds play
        // at 240, 180, 120 and 60 s left; the mark then reaches 0, which the tick check excludes.
        // A resume restarts the marks from the remaining time.
        nextSoundAtSeconds = (millis / 1000) - soundIntervalSec
        state = 1
        if (animateMandala) binding?.let { RotationAnimator.rotate(it.badgeIcon, 360) }
        if (showArcAnimation) {
            animateMinuteArc(millis)
            animateSecondArc(millis)
        }
        // Ticks every second; the first tick arrives with close to the full millis.
        sessionTimer = object : CountDownTimer(millis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                meditating = true
                remainingMillis = millisUntilFinished
                binding?.let { b ->
                    b.timeText.text = String.format(Locale.ENGLISH, "%d min", millisUntilFinished / 60000)
                    b.labelText.text = String.format(Locale.ENGLISH, "%02d", millisUntilFinished % 60000 / 1000)
                }
                // Plays at most one sound per tick and then moves the mark down one interval.
                if (playSoundEveryMinute && soundIntervalSec > 0 && nextSoundAtSeconds > 0 &&
                    millisUntilFinished / 1000 <= nextSoundAtSeconds) {
                    playStartSoundFile(timerStartSoundFileName)
                    nextSoundAtSeconds -= soundIntervalSec
                }
                // Restarts a full-circle second arc at each minute boundary, which is the tick
                // where fewer than 1000 ms remain in the current minute.
                if (showArcAnimation && millisUntilFinished % 60000 < 1000) animateSecondArc(60000L)
                // Progress is the elapsed time; for example a 240000 ms song with 90000 ms left
                // shows 150000 of 240000.
                if (hasSong) updateNotificationProgress(totalMillis.toInt(),
                    (totalMillis - millisUntilFinished).toInt())
            }

            override fun onFinish() {
                meditating = false
                state = -1
                // Removing the notification also releases both players, which is why the end sound
                // below creates a new sound player first.
                if (hasSong) {
                    cancelNotification()
                    hasSong = false
                }
                if (playSoundsAtEnd) {
                    if (soundPlayer == null) soundPlayer = MediaPlayer()
                    playStartSoundFile(endSoundName)
                }
                if (vibrateAtEnd) vibratePattern()
                dimTimer.cancel()
                // Stops the dim countdown and restores brightness so that the finished screen is
                // readable.
                screenDimmed = setScreenDim(false)
                // Returns the timer to the last chosen duration rather than to the song length.
                remainingMillis = lastTimeSetMillis
                totalMillis = lastTimeSetMillis
                updateTimeDisplay(lastTimeSetMillis)
                setControlsAlpha(1.0f); setControlsEnabled(true)
                binding?.startIcon?.setImageDrawable(
                    ResourcesCompat.getDrawable(resources, Drawables.playButton, null))
            }
        }.start()
        // meditating is set only by onTick, so this shows the value left by earlier ticks, for
        // example on a resume after a pause. The new text and icon appear with the next notify
        // call, such as the next progress update.
        if (meditating) setNotificationText(getString(Strings.meditationPlaying))
    }

    private fun stopTimer() {
        // Runs only after a first start has created sessionTimer; the cleanup below runs on every
        // stop.
        sessionTimer?.let { timer ->
            remainingMillis = lastTimeSetMillis
            timer.cancel()
            updateTimeDisplay(remainingMillis)
            if (hasSong) cancelNotification()
            val b = binding
            if (b != null && animateMandala) RotationAnimator.stop(b.badgeIcon)
            if (showArcAnimation) {
                RotationAnimator.stop(arcTimerClockMin)
                RotationAnimator.stop(arcTimerClockSec)
                // Sets both arcs to a zero sweep from the top so that no partial ring stays on
                // screen.
                arcTimerClockMin.updateArc(Colors.arcMinutes, arcTimerClockSec.getStartTop(), 0f, true)
                arcTimerClockMin.invalidate()
                arcTimerClockSec.updateArc(Colors.arcSeconds, arcTimerClockSec.getStartTop(), 0f, true)
                arcTimerClockSec.invalidate()
            }
            state = -1
        }
        // Both players are released and set to null; onStart or togglePlayPause create them again
        // before the next use.
        releasePlayers()
        hasSong = false
        totalMillis = lastTimeSetMillis
        remainingMillis = totalMillis
        binding?.let { b ->
            b.titleText.text = ""
            setControlsAlpha(1.0f); setControlsEnabled(true)
            b.startIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, Drawables.playButton, null))
        }
        soundPlayer = null; songPlayer = null
        screenDimmed = setScreenDim(false)
        dimTimer.cancel()
    }

    private fun releasePlayers() {
        // Stops, resets and releases each player in turn; a state error on one player is logged
        // and does not prevent the other from being released.
        try { songPlayer?.let { if (it.isPlaying) it.stop(); it.reset(); it.release() } }
        catch (e: IllegalStateException) { e.printStackTrace() }
        // Nulled in every case so that a released player is never reused.
        songPlayer = null
        try { soundPlayer?.let { if (it.isPlaying) it.stop(); it.reset(); it.release() } }
        catch (e: IllegalStateException) { e.printStackTrace() }
        soundPlayer = null
    }

    private fun updateNotificationProgress(max: Int, progress: Int) {
        smallNotifView?.setProgressBar(Ids.progressBar, max, progress, false)
        bigNotifView?.setProgressBar(Ids.progressBar, max, progress, false)
        // Rebuilds and reposts the whole notification, once per tick while a song is loaded.
        notificationBuilder?.let { mNotificationManager.notify(125, it.build()) }
    }

    /**
     * Changes only the views; nothing is posted here.
     */
    private fun setNotificationText(text: String) {
        smallNotifView?.setTextViewText(Ids.titleText, text)
        bigNotifView?.setTextViewText(Ids.titleText, text)
        bigNotifView?.setImageViewResource(Ids.playPauseButton, Drawables.playIcon)
    }

    private fun vibratePattern() {
        // Pattern: no delay, then three 1000 ms buzzes with 500 ms gaps, about 4 s in total; -1
        // plays it once.
        val pattern = longArrayOf(0, 1000, 500, 1000, 500, 1000)
        val vibrator: Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 and later reach the default vibrator through VibratorManager; earlier
            // versions use the older service.
            val vm = getSystemService(VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibrator = vm.getDefaultVibrator()
        } else {
            @Suppress("DEPRECATION")
            vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(pattern, -1)
        }
    }

    private fun loadAds() {
        val b = binding
        // Runs on every onStart while nextAdTime is in the past; the ads go into leftPanel.
        if (b != null && nextAdTime < System.currentTimeMillis()) {
            AdsConfig(this, "ca-app-pub-0000000000000000~0000000000").setup(
                Icons.launcher,
                Strings.appName, "https://yoga-app.example/android/yogaTimer/terms.php#terms-and-conditions",
                "appYogaTimer")
            val container = b.leftPanel
            val ads = AdsManager(this, container, "appYogaTimer")
            googleAds = ads
            ads.load("ca-app-pub-0000000000000000/0000000001", "ca-app-pub-0000000000000000/0000000002")
        }
    }

    /**
     * Start and reset are left out so that they stay usable during a session; leftIcon's alpha is
     * set in onStart instead.
     */
    private fun setControlsAlpha(alpha: Float) {
        val b = binding ?: return
        b.pauseIcon.alpha = alpha
        b.modeIcon.alpha = alpha
        b.soundIcon.alpha = alpha
        b.infoIcon.alpha = alpha
        b.rightIcon.alpha = alpha
        b.menuIcon.alpha = alpha
    }

    private fun createActionPendingIntent(ctx: Context, action: String): PendingIntent {
        // The explicit target and the action string are what the receiver reads.
        val intent = Intent(ctx, YogaMeditationPlayerBroadcast::class.java)
        intent.action = action
        // All three buttons use request code 0, but their actions differ, so each button gets its
        // own PendingIntent. FLAG_IMMUTABLE is required on Android 12 and later.
        return PendingIntent.getBroadcast(this, 0, intent,
            PendingIntent.FLAG_IMMUTABLE)
    }

    private fun cancelNotification() {
        if (notificationShown) {
            // Closing the notification also stops the song and the sound player.
            releasePlayers()
            mNotificationManager.cancel(125)
            // Also removes any other notification this app has posted.
            mNotificationManager.cancelAll()
            notificationShown = false
        }
    }

    private fun setScreenDim(dim: Boolean): Boolean {
        // Keep-screen-on is added in both cases, so the screen stays on for as long as the
        // activity is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val lp = window.attributes
        if (dim) {
            // Near-zero brightness dims the screen without turning it off.
            lp.screenBrightness  = 0.0001f
            lp.dimAmount = 0.0001f
        } else {
            // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            lp.dimAmount = 1.0f
        }
        window.attributes = lp
        // Returns its argument so callers can store it in screenDimmed.
        return dim
    }

    private fun setControlsEnabled(enable: Boolean) {
        val b = binding ?: return
        // Covers leftIcon as well, so the arc-area time picker is also blocked during a session.
        b.pauseIcon.isClickable = enable
        b.modeIcon.isClickable = enable
        b.soundIcon.isClickable = enable
        b.infoIcon.isClickable = enable
        b.rightIcon.isClickable = enable
        b.menuIcon.isClickable = enable
        b.leftIcon.isClickable = enable
    }

    private fun animateSecondArc(millis: Long) {
        // Uses only the part of the current minute. Example: 150000 ms gives 30000 ms, 180° and a
        // 30 s animation; 120000 gives 0, which becomes a full 360° over 60 s; exactly 60000 is
        // not reduced and also gives 360°.
        val total = if (millis > 60000L) millis % 60000L else millis
        val rotation = if (total == 0L) 360f else total / 60000.0f * 360
        val durationMs = if (total == 0L) 60000L else total
        // Takes the chart from the binding each time, which also initializes the lateinit field.
        binding?.let { arcTimerClockSec = it.secondaryChart }
        arcTimerClockSec.setStrokeWidth(ShortcutUtils.dpToPx(20, this))
        arcTimerClockSec.updateArc(Colors.arcSeconds, arcTimerClockSec.getStartTop(), rotation, true)
        val anim = ArcAnimation(arcTimerClockSec, 0f).apply {
            duration = durationMs
            interpolator = LinearInterpolator()
        }
        arcTimerClockSec.startAnimation(anim)
    }

    private fun animateMinuteArc(millis: Long) {
        // Fraction of the session left. Example: 150000 of 300000 gives 180°.
        val rotationAngle = remainingMillis * 360f / totalMillis
        binding?.let { arcTimerClockMin = it.primaryChart }
        arcTimerClockMin.setStrokeWidth(ShortcutUtils.dpToPx(20, this))
        arcTimerClockMin.updateArc(Colors.arcMinutes, arcTimerClockMin.getStartTop(), rotationAngle, true)
        val anim = ArcAnimation(arcTimerClockMin, 0f).apply {
            // Runs over the whole remaining session.
            duration = millis
            interpolator = LinearInterpolator()
        }
        arcTimerClockMin.startAnimation(anim)
    }

    /**
     * Reads the song length in milliseconds. If the file cannot be read or the metadata has no
     * duration it becomes -1, and the song is ignored.
     */
    private fun loadSongMetadata(uri: Uri?) {
        // Get duration
        val mmr = MediaMetadataRetriever()
        val dur = try {
            mmr.setDataSource(this, uri)
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        } catch (e: Exception) { e.printStackTrace(); null }
        songDurationMillis = dur?.toLong() ?: -1L
        try { mmr.release() } catch (e: IOException) { e.printStackTrace() }

        // A song is accepted only when a positive duration was read; otherwise hasSong and the
        // display stay unchanged.
        if (uri != null && songDurationMillis > 0) {
            // Get title
            if (uri.toString().startsWith("file:")) {
                songTitle = uri.path
            } else {
                try {
                    contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            songTitle = cursor.getString(
                                cursor.getColumnIndex("_display_name"))
                        }
                    }
                } catch (e: Exception) { e.printStackTrace() }
            }
            // Sets minutes and seconds, which the title line below formats, for example 245000 ms
            // gives Title - 4:05.
            updateTimeDisplay(songDurationMillis)
            binding?.let { b ->
                b.titleText.text = String.format(Locale.ENGLISH, "%s - %d:%02d",
                    songTitle, minutes, seconds)
                // Selecting the TextView lets a marquee title scroll.
                b.titleText.isSelected = true
            }
            hasSong = true
        }
    }

    private fun fadeOutIcon(iconView: SplashScreenViewProvider) {
        // Fades the splash icon out over 1 s before it is removed.
        val anim = iconView.view.animate().alpha(0.0f)
        anim.duration = 1000L
        anim.start()
        // Each update frame attaches an end listener to the running animator, and the listener
        // removes the splash view when the fade ends.
        anim.setUpdateListener { va -> addFadeListener(iconView, va) }
    }

    private fun addFadeListener(iconView: SplashScreenViewProvider, va: ValueAnimator) {
        va.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(a: Animator) {}
            override fun onAnimationEnd(a: Animator) {
                iconView.remove()
            }
            override fun onAnimationCancel(a: Animator) {}
            override fun onAnimationRepeat(a: Animator) {}
        })
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is being
     * constructed, before it starts.
     */
    private val pickSongLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK && result.data != null) {
            songUri = result.data!!.data
            loadSongMetadata(songUri)
        }
    }

    private fun playSong(uri: Uri?) {
        // Does nothing until onStart or togglePlayPause has created the player.
        if (songPlayer == null || uri == null) return
        try {
            // The reset returns the player to the idle state that setDataSource requires.
            songPlayer!!.reset()
            if (songPlayer!!.isPlaying) {
                songPlayer!!.stop()
                songPlayer!!.reset()
                songPlayer!!.release()
            }
            songPlayer!!.setDataSource(this, uri)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                songPlayer!!.setAudioAttributes(AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            } else {
                @Suppress("DEPRECATION")
                songPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            // Prepares synchronously, so start runs only after the file is ready; any failure is
            // logged and no notification is shown.
            songPlayer!!.prepare()
            songPlayer!!.setVolume(1.0f, 1.0f)
            songPlayer!!.setLooping(false)
            songPlayer!!.start()
            // The notification appears only once the song actually starts.
            createNotification()
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun togglePlayPause() {
        val b = binding ?: return
        // -1 or 0 means start or resume; 1 means pause.
        if (state == -1 || state == 0) {
            // Start / resume
            if (songPlayer == null && hasSong) songPlayer = MediaPlayer()
            if (soundPlayer == null && soundChoice > 0) soundPlayer = MediaPlayer()
            if (hasSong) {
                totalMillis = songDurationMillis
                if (state == 0) {
                    // Resume from the player position. Example: a 240000 ms song at 90000 ms gives
                    // 150000 ms left. Without a song, remainingMillis keeps the value from the
                    // last tick.
                    remainingMillis = totalMillis - songPlayer!!.currentPosition
                    songPlayer!!.start()
                } else {
                    remainingMillis = totalMillis
                    playSong(songUri)
                }
            }
            // Runs after the song branch so the arcs read the totalMillis and remainingMillis set
            // above.
            startTimer(remainingMillis)
            // Blocks every control except start and reset while the session runs.
            setControlsAlpha(0.2f); setControlsEnabled(false)
            b.startIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, Drawables.pauseButton, null))
            if (notificationShown) updateNotificationIcon(false)
            // Already set by startTimer; set again here so the state reads as running when this
            // branch ends.
            state = 1
        } else {
            // Pause
            if (animateMandala) RotationAnimator.stop(b.badgeIcon)
            if (showArcAnimation) {
                RotationAnimator.stop(arcTimerClockMin)
                RotationAnimator.stop(arcTimerClockSec)
            }
            if (hasSong && songPlayer != null && songPlayer!!.isPlaying) {
                // Holds the play position only until the next resume, where remainingMillis is
                // recomputed from the player.
                remainingMillis = songPlayer!!.currentPosition.toLong()
                songPlayer!!.pause()
            }
            // Cancels the timer without resetting remainingMillis, so the next start continues
            // from the last tick.
            sessionTimer?.cancel()
            dimTimer.cancel()
            // The dim countdown is cancelled and brightness restored so that the paused screen
            // stays readable.
            screenDimmed = setScreenDim(false)
            setControlsAlpha(1.0f); setControlsEnabled(true)
            b.startIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, Drawables.playButton, null))
            if (notificationShown) updateNotificationIcon(true)
            state = 0
        }
    }

    private fun updateNotificationIcon(showPlay: Boolean) {
        // Shows play while paused and pause while running, then reposts the notification under the
        // same id.
        if (showPlay) {
            bigNotifView?.setImageViewResource(Ids.playPauseButton, Drawables.playIcon)
        } else {
            bigNotifView?.setImageViewResource(Ids.playPauseButton, Drawables.pauseIcon)
        }
        notificationBuilder?.let { mNotificationManager.notify(125, it.build()) }
    }

    private fun playStartSoundFile(soundName: String?) {
        // Returns when the sound player is null, which disables all start, interval and end sounds
        // until the player is created again.
        if (soundPlayer == null) return
        try {
            val filename = "$soundName.mp3"
            val folder = "sounds"
            val sounds = resources.assets.list(folder)
            // Plays only names found in the assets sounds folder; any other name does nothing.
            if (sounds != null && sounds.contains(filename)) {
                soundPlayer!!.reset()
                if (soundPlayer!!.isPlaying) {
                    soundPlayer!!.stop()
                    soundPlayer!!.reset()
                    soundPlayer!!.release()
                }
                val afd = assets.openFd("$folder/$filename")
                // The file descriptor plus offset and length select this one asset within the APK.
                soundPlayer!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    soundPlayer!!.setAudioAttributes(AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                } else {
                    @Suppress("DEPRECATION")
                    soundPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                }
                // Closing the descriptor after setDataSource is allowed because the player keeps
                // its own reference.
                afd.close()
                soundPlayer!!.prepare()
                soundPlayer!!.setVolume(1.0f, 1.0f)
                soundPlayer!!.setLooping(false)
                soundPlayer!!.start()
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (exitRequested) finish()
            exitRequested = true
            // Each press shows the hint and schedules the flag to clear after 2 s, so only a
            // second press inside that window exits.
            Toast.makeText(applicationContext, Strings.pressBackToExit, Toast.LENGTH_SHORT).show()
            val h = Handler(Looper.getMainLooper())
            h.postDelayed({ exitRequested = false }, 2000L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen has to be installed before super.onCreate; its exit animation fades
        // the icon.
        installSplashScreen().setOnExitAnimationListener { v -> fadeOutIcon(v) }
        super.onCreate(savedInstanceState)
        appPref = getSharedPreferences("appYogaTimer", MODE_PRIVATE)
        showArcAnimation = appPref.getBoolean("showTimerArcAnimation", false)
        animateMandala = appPref.getBoolean("animateBkgMandala", false)
        playSoundsAtEnd = appPref.getBoolean("PlaySoundsAtEnd", true)
        vibrateAtEnd = appPref.getBoolean("VibrateAtEnd", true)
        soundChoice = appPref.getInt("timerSoundChoice", 0)
        playSoundEveryMinute = appPref.getBoolean("playSoundEveryMin", false)
        // Defaults to 60 s between interval sounds when nothing is saved.
        soundIntervalSec = appPref.getInt("playTimeInterval", 60)
        lastTimeSetMillis = appPref.getLong("timerLastTimeSet", 300000L)
        val lang = appPref.getString("appLanguage", "en_US")!!
        LocaleUtils.setLocale(this, lang)

        // The shortcut is created once, and the saved flag stops it being added again on later
        // launches.
        if (!appPref.getBoolean("hasShortCutAdded", false)) {
            val name = getString(Strings.appName)
            ShortcutUtils.createShortcut(this, Main::class.java, name, Icons.launcher)
            appPref.edit { putBoolean("hasShortCutAdded", true) }
        }

        binding = TimerScreenBinding.inflate(layoutInflater)
        binding?.let { b ->
            setContentView(b.bottomBar)
            // When bars may overlap the layout, leftPanel is raised by the action bar height;
            // otherwise the status and navigation bars are hidden.
            if (isWindowResized(this) || lacksHardwareKeys()) {
                val params = b.leftPanel.layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = actionBarHeight
                b.leftPanel.layoutParams = params
            } else hideStatusAndNavBars()
        }
    }

    override fun onDestroy() {
        // Cleanup order: the notification and players first, then both timers, then the launcher
        // and back callback, and the ads last.
        cancelNotification()
        releasePlayers()
        dimTimer.cancel()
        sessionTimer?.cancel()
        pickSongLauncher.unregister()
        backCallback.remove()
        finishAndRemoveTask()
        googleAds?.destroy()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Actions arrive from YogaMeditationPlayerBroadcast, which relaunches this activity as
        // single top so the running instance receives them.
        when (intent.action) {
            "YogaTimerMeditation.stop" -> stopTimer()
            "YogaTimerMeditation.play" -> togglePlayPause()
            "YogaTimerMeditation.exit" -> { sessionTimer?.cancel(); cancelNotification();
                finishAndRemoveTask() }
        }
    }

    override fun onStart() {
        super.onStart()
        val b = binding
        if (b != null) {
            // Players are recreated on start when stopTimer or cancelNotification released them;
            // a paused or running session keeps its players and remaining time.
            if (soundPlayer == null) soundPlayer = MediaPlayer()
            if (songPlayer == null) songPlayer = MediaPlayer()
            // Reapplies the saved sound choice so the icon and sound names match it after a
            // restart.
            applySoundChoice(soundChoice)
            // Resets to the last set duration only when idle, so a paused session keeps its
            // remaining time.
            if (state == -1) {
                totalMillis = lastTimeSetMillis
                remainingMillis = lastTimeSetMillis
                updateTimeDisplay(lastTimeSetMillis)
            }
            // With arcs on, leftIcon is made invisible but stays clickable as the time picker;
            // with arcs off, both charts are hidden.
            if (showArcAnimation) b.leftIcon.alpha = 0.0f
            else {
                b.secondaryChart.visibility = View.GONE
                b.primaryChart.visibility = View.GONE
            }
            // Listeners are attached only while idle, so restarting the activity mid-session keeps
            // the listeners that are already set.
            if (state == -1) {
                setupClickListeners()
                b.rightIcon.setOnClickListener { v -> onSoundChoiceClick(v) }
                b.soundIcon.setOnClickListener { v -> onPickSongClick(v) }
                b.modeIcon.setOnClickListener { v -> onSettingsClick(v) }
                b.pauseIcon.setOnClickListener { v -> onWebsiteClick(v) }
                b.leftIcon.setOnClickListener { v -> onSetTimeClick(v) }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 11 and later read the cutout from the activity's display; Android 10
                // uses the default display.
                val cutout: DisplayCutout? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    display?.cutout else @Suppress("DEPRECATION") windowManager.defaultDisplay.cutout
                val hasNotch = cutout != null && cutout.boundingRects.size > 0
                if (hasNotch) {
                    // Moves the top icons 5 px below the cutout's safe inset.
                    val offset = cutout!!.safeInsetTop + 5
                    val p1 = b.modeIcon.layoutParams as ConstraintLayout.LayoutParams
                    p1.topMargin = offset
                    b.modeIcon.layoutParams = p1
                    val p2 = b.pauseIcon.layoutParams as ConstraintLayout.LayoutParams
                    p2.topMargin = offset
                    b.pauseIcon.layoutParams = p2
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, backCallback)
        loadAds()
    }

    /**
     * Any touch release while a session runs restores brightness. It restarts the dim countdown
     * unless one is already running.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returns true, so every touch is consumed here after the default handling.
        super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) {
            if (meditating && state == 1) {
                setScreenDim(false)
                if (!dimCountdownRunning) dimTimer.start()
            }
        }
        return true
    }

    /**
     * One-shot 5 s timer. With interval equal to duration, dimCountdownRunning is true from start
     * to finish, and then the screen dims.
     */
    private val dimTimer: CountDownTimer = object : CountDownTimer(5000L, 5000L) {
        override fun onTick(millisUntilFinished: Long) { dimCountdownRunning = true }
        override fun onFinish() {
            dimCountdownRunning = false
            screenDimmed = setScreenDim(true)
        }
    }

    class YogaMeditationPlayerBroadcast : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            val action = intent.action ?: return
            // NEW_TASK is needed to start an activity from a receiver, and SINGLE_TOP sends the
            // action to the running instance through onNewIntent.
            val openAppIntent = Intent(ctx, Main::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Each known action is forwarded unchanged; any other action is ignored.
            when (action) {
                "YogaTimerMeditation.stop" -> {
                    openAppIntent.action = "YogaTimerMeditation.stop"
                    ctx.startActivity(openAppIntent)
                }
                "YogaTimerMeditation.play" -> {
                    openAppIntent.action = "YogaTimerMeditation.play"
                    ctx.startActivity(openAppIntent)
                }
                "YogaTimerMeditation.exit" -> {
                    openAppIntent.action = "YogaTimerMeditation.exit"
                    ctx.startActivity(openAppIntent)
                }
            }
        }
    }

    companion object {
        /**
         * Collects the same three action strings that the notification buttons send.
         */
        private var actionFilter = IntentFilter()

        init {
            actionFilter.addAction("YogaTimerMeditation.play")
            actionFilter.addAction("YogaTimerMeditation.stop")
            actionFilter.addAction("YogaTimerMeditation.exit")
        }
    }
}
