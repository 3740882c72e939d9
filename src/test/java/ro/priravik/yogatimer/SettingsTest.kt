/*
 * Exercises the Settings activity under Robolectric: its switches, interval field, language
 * spinner, link labels, consent revoking, update check and back navigation. Each test opens
 * Settings through launch, which by default moves the next update check a year ahead so that none
 * runs on start. The update tests point "updateCheckUrl" at a local UpdateServer and use waitFor,
 * which polls the main looper until a background result is posted. Outcomes are read from the
 * "appYogaTimer" preferences, from toasts through ShadowToast, and from the activities Settings
 * starts. Link clicks arrive as chooser intents that openedUrl unwraps.
 */
package ro.priravik.yogatimer

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper.getMainLooper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import updateserver.UpdateServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("appYogaTimer", Context.MODE_PRIVATE)
    /**
     * One day in milliseconds (86400000), used to express the expected windows for the next update
     * check.
     */
    private val day = TimeUnit.DAYS.toMillis(1)

    /** Opens Settings; unless asked, the next update check is not yet due. */
    private fun launch(intent: Intent? = null, checkDue: Boolean = false): Settings {
        // Writes only when the key is absent, so a value stored earlier in the test is kept; with
        // checkDue true and no key, the check counts as due at launch.
        if (!checkDue && !prefs.contains("prefKeNextUpdateCheck")) {
            prefs.edit().putLong("prefKeNextUpdateCheck", System.currentTimeMillis() + 365 * day).commit()
        }
        return Robolectric.buildActivity(Settings::class.java, intent).setup().get()
    }

    private fun Settings.click(id: Int) = findViewById<View>(id)!!.performClick()
    private fun Settings.switch(id: Int) = findViewById<SwitchCompat>(id)!!

    private fun Settings.openedUrl(): String? {
        // Returns null when nothing was started, as happens offline; otherwise the started intent
        // must be a chooser, and the URL comes from the intent wrapped in its EXTRA_INTENT.
        val chooser = shadowOf(this).nextStartedActivity ?: return null
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.dataString
    }

    /**
     * Polls up to 100 times, idling the main looper and then sleeping 50 ms, so background work
     * gets about 5 seconds to post its result before the test fails.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        fail("condition not met")
    }

    @Test
    fun switchesShowAndStoreTheirValues() {
        prefs.edit().putBoolean("animateBkgMandala", true).putBoolean("VibrateAtEnd", false).commit()
        val settings = launch()
        // Switch ids do not follow the key names, e.g. dark_mode_switch maps to
        // "showTimerArcAnimation"; mapOf keeps insertion order, so the entries zip with shown in
        // order.
        val switches = mapOf(R.id.auto_start_switch to "animateBkgMandala", R.id.dark_mode_switch to "showTimerArcAnimation",
            R.id.sound_switch to "PlaySoundsAtEnd", R.id.vibrate_switch to "VibrateAtEnd", R.id.notify_switch to "playSoundEveryMin")
        // The first and fourth values come from the preferences written above; the others are the
        // screen's defaults when nothing is stored.
        val shown = listOf(true, false, true, false, false)
        for ((entry, checked) in switches.entries.zip(shown)) {
            assertEquals(entry.value, checked, settings.switch(entry.key).isChecked)
            settings.click(entry.key)
            // Each click must flip the stored value; the old state is passed as the getBoolean
            // default, so a missing write fails the check.
            assertEquals(entry.value, !checked, prefs.getBoolean(entry.value, checked))
        }
        // The loop ends by turning notify_switch on, so its toast is the latest and
        // "timerSoundChoice" is 1; turning it off stores 0.
        assertEquals("Play sound at custom interval: ON", ShadowToast.getTextOfLatestToast())
        assertEquals(1, prefs.getInt("timerSoundChoice", -1))
        settings.click(R.id.notify_switch)
        assertEquals(0, prefs.getInt("timerSoundChoice", -1))
        settings.click(R.id.auto_start_switch)
        assertEquals("Animate background Mandala", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun intervalFieldStoresNumberOnDoneAndThirtyForBadInput() {
        val settings = launch()
        val field = settings.findViewById<EditText>(R.id.note_input)!!
        assertEquals("60", field.text.toString())
        field.setText("45")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(45, prefs.getInt("playTimeInterval", 0))
        // An empty entry is rejected: 30 is stored and a warning toast is shown.
        field.setText("")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(30, prefs.getInt("playTimeInterval", 0))
        assertEquals("You enter an incorrect time. Time interval is set to 30 sec.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun languageChoiceStoresCodeAndRestartsInThatLanguage() {
        val settings = launch()
        val spinner = settings.findViewById<Spinner>(R.id.mode_spinner)!!
        // Row 1 is built straight from the adapter, so its label and flag drawable are checked
        // without opening the dropdown.
        val row = spinner.adapter.getView(1, null, spinner) as LinearLayout
        assertEquals("Română", row.findViewById<TextView>(R.id.item_text)!!.text.toString())
        assertEquals(R.drawable.flag_ro_ro, shadowOf(row.findViewById<ImageView>(R.id.item_image)!!.drawable).createdFromResId)

        // A selection made before any touch on the spinner stores no language, so a selection set
        // from code is not taken as the user's choice.
        spinner.setSelection(1)
        shadowOf(getMainLooper()).idle()
        assertNull(prefs.getString("appLanguage", null))
        // After a touch the spinner counts as used; selecting 0 and then 1 stores "ro_RO",
        // finishes Settings and starts it again.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        spinner.setSelection(0)
        shadowOf(getMainLooper()).idle()
        spinner.setSelection(1)
        shadowOf(getMainLooper()).idle()
        assertEquals("ro_RO", prefs.getString("appLanguage", null))
        assertTrue(settings.isFinishing)
        val restart = shadowOf(settings).nextStartedActivity
        assertEquals(Settings::class.java.name, restart.component!!.className)
        // Relaunching with the restart intent shows the Romanian title, so the stored language is
        // applied when Settings is created.
        val restarted = launch(restart)
        assertEquals("Setări", restarted.findViewById<TextView>(R.id.title_text)!!.text.toString())
    }

    @Test
    fun linksOpenWhenOnlineOnly() {
        val settings = launch()
        settings.click(R.id.first_label)
        assertEquals("https://apps.example/android/yogaTimer/terms.php#privacy_policy", settings.openedUrl())
        settings.click(R.id.second_label)
        assertEquals("https://apps.example/android/yogaTimer/terms.php#terms-and-conditions", settings.openedUrl())
        settings.click(R.id.third_label)
        assertEquals("https://apps.example/android/yogaTimer/index.php", settings.openedUrl())
        settings.click(R.id.fourth_label)
        assertEquals("http://play.google.com/store/apps/details?id=ro.priravik.yogatimer", settings.openedUrl())
        // A different manufacturer changes which store's rating page the fourth label opens.
        ShadowBuild.setManufacturer("Samsung")
        settings.click(R.id.fourth_label)
        assertEquals("https://apps.samsung.com/appquery/AppRating.as?appId=ro.priravik.yogatimer", settings.openedUrl())

        // With no active network, a link click starts nothing and only shows a toast.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)!!).setActiveNetworkInfo(null)
        settings.click(R.id.first_label)
        assertNull(settings.openedUrl())
        assertEquals("No internet", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun revokeConsentTellsTheConsentServiceAndStoresZero() {
        val consent = app.getSharedPreferences("consent", Context.MODE_PRIVATE)
        // Both stores start at 1; revoking empties the consent preferences and stores 0 under
        // "userConsentStatus".
        consent.edit().putInt("status", 1).commit()
        prefs.edit().putInt("userConsentStatus", 1).commit()
        launch().click(R.id.fifth_label)
        assertEquals(app.getString(R.string.consent_message), ShadowToast.getTextOfLatestToast())
        assertTrue(consent.all.isEmpty())
        assertEquals(0, prefs.getInt("userConsentStatus", -1))
    }

    @Test
    fun newerVersionShowsUpdatePopup() {
        // The server reports a number one above the version the app shows in its footer
        // (20240218), so the check finds a newer version.
        UpdateServer(mapOf(app.packageName to 20240219)).use { server ->
            prefs.edit().putString("updateCheckUrl", server.address).commit()
            val settings = launch()
            // Sleeping and then idling gives any launch-time check a chance to finish, showing
            // that none runs while the check is not due.
            Thread.sleep(300)
            shadowOf(getMainLooper()).idle()
            assertNull("checked before due", settings.findViewById(R.id.update_button))

            // sixth_label starts a check even though it is not due; on a newer version the popup
            // appears and the next check moves more than 30 days ahead.
            settings.click(R.id.sixth_label)
            waitFor { settings.findViewById<View>(R.id.update_button) != null }
            assertTrue(prefs.getLong("prefKeNextUpdateCheck", 0) > System.currentTimeMillis() + 30 * day)
            settings.click(R.id.update_button)
            assertEquals("https://apps.example/android/yogaTimer/index.php", settings.openedUrl())
            // Dismissing removes the popup, so update_button is no longer in the layout.
            settings.click(R.id.dismiss_button)
            assertNull(settings.findViewById(R.id.update_button))
        }
    }

    @Test
    fun dueCheckOnStartFindsSameVersionUpToDate() {
        // The same version as installed: the due check on start reports the app as up to date and
        // still schedules the next check beyond 30 days.
        UpdateServer(mapOf(app.packageName to 20240218)).use { server ->
            prefs.edit().putString("updateCheckUrl", server.address).commit()
            launch(checkDue = true)
            waitFor { ShadowToast.getTextOfLatestToast() == "You have the latest version." }
            waitFor { prefs.getLong("prefKeNextUpdateCheck", 0) > System.currentTimeMillis() + 30 * day }
        }
    }

    @Test
    fun unreachableServerWaitsAWeek() {
        // The server is closed as soon as its address is read, so requests to that address fail to
        // connect.
        val address = UpdateServer(emptyMap()).use { it.address }
        prefs.edit().putString("updateCheckUrl", address).commit()
        val settings = launch()
        // Resetting the key to 0 after launch lets the test detect the write made by the failed
        // check.
        prefs.edit().putLong("prefKeNextUpdateCheck", 0).commit()
        settings.click(R.id.sixth_label)
        waitFor { prefs.getLong("prefKeNextUpdateCheck", 0) > 0 }
        val wait = prefs.getLong("prefKeNextUpdateCheck", 0) - System.currentTimeMillis()
        // A failed check schedules the next one a week ahead; the one-day lower bound covers the
        // time between that write and this read.
        assertTrue(wait in 6 * day..7 * day)
        assertNull(settings.findViewById(R.id.update_button))
    }

    @Test
    fun backReturnsToTimerAndVersionIsShown() {
        val settings = launch()
        assertEquals("2.1.20240218", settings.findViewById<TextView>(R.id.footer_text)!!.text.toString())
        // Back starts Main but leaves Settings running, while leading_icon starts Main and also
        // finishes Settings.
        settings.onBackPressedDispatcher.onBackPressed()
        assertEquals(Main::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        assertFalse(settings.isFinishing)
        settings.click(R.id.leading_icon)
        assertEquals(Main::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        assertTrue(settings.isFinishing)
    }
}
