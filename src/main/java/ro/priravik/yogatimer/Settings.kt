package ro.priravik.yogatimer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout

import consent.ConsentManager

import app.util.LocaleUtils
import app.util.NetworkUtils
import app.util.ToastHelper
import app.util.UpdateChecker

import app.ui.FullscreenActivity
import app.ui.StyledListAdapter

import res.PrefsWriter
import common.R

import app.ui.binding.SettingsScreenBinding
import app.ui.binding.UpdatePopupBinding

import updates.R as UpdatesR

import java.util.Calendar
import java.util.Locale

import kotlin.math.max

/**
 * Settings screen.
 *
 * Responsibilities:
 * - Load stored preferences
 * - Apply locale
 * - Handle language selection
 * - Handle UI toggles
 * - Handle legal links
 * - Handle update checks
 * - Handle edge-to-edge insets
 */
class Settings : FullscreenActivity() {
  companion object {
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms; the L suffix keeps the arithmetic in Long.
     */
    private const val ONE_WEEK_MS = 7L * 24 * 60 * 60 * 1000
  }

  private var binding: SettingsScreenBinding? = null
  private lateinit var appPref: SharedPreferences
  private lateinit var prefLocale: String
  private lateinit var myLocale: Locale

  // Prevents Spinner from auto-triggering onItemSelected at startup.
  private var spinnerTouched = false
  /**
   * Captured once when the activity is created; every next-check time is stored as this value plus
   * an offset, not as the time the check finishes.
   */
  private val startTime = Calendar.getInstance().timeInMillis
  /**
   * Check for update in background and schedule the next check.
   *
   * Return void
   */
  private fun checkForUpdate() {
    // Default delay of 31 days in milliseconds, 31 * 86,400,000 = 2,678,400,000 ms; it stays a
    // Long so the product does not overflow Int.
    var nextCheck = 31L * 24 * 60 * 60 * 1000
    // The update check runs off the main thread; anything touching views must go through
    // runOnUiThread.
    Thread {
      val updateChecker = UpdateChecker(this)
      val packageName = packageName
      val remote = updateChecker.check(packageName)
      // remote.latestVersion is compared against the build number baked into this file; a higher
      // remote number means an update exists, an equal one means this build is current.
      if (20240218 < remote.latestVersion) {
        Log.i("Setting", "Current versions: 20240218 is outdated")
        // The popup inflates and adds views, so it must run on the UI thread.
        val time = nextCheck
        runOnUiThread { postponeUpdate(time) }
        // The popup stores the postponed time; the write below stores the same one.
        nextCheck = time + ONE_WEEK_MS
      } else if (20240218 == remote.latestVersion) {
        Log.i("Setting", "Current versions: 20240218 is updates")
        runOnUiThread { showUpToDateToast() }
        nextCheck = 31L * 24 * 60 * 60 * 1000
      } else {
        nextCheck = ONE_WEEK_MS
      }
      // Runs on the worker thread after the branches above, so it stores startTime plus 31 days
      // for current builds, plus 38 days for outdated ones, as the popup does, and plus 7 days
      // when the remote number is lower.
      appPref.edit().putLong("prefKeNextUpdateCheck", startTime + nextCheck).apply()
    }.start()
  }

  /**
   * Show update popup.
   * Postpone next update check by one more week.
   *
   * Return void
   */
  private fun postponeUpdate(time: Long) {
    // With the 31-day default this gives 31 + 7 = 38 days, 3,283,200,000 ms, added to startTime.
    val nextCheck = time + ONE_WEEK_MS
    showUpdatePopup(nextCheck)
  }

  /**
   * Notify that the installed version is the latest one.
   *
   * Return void
   */
  private fun showUpToDateToast() {
    ToastHelper.show(this, resources.getString(UpdatesR.string.app_up_to_date))
  }

  /**
   * Check if it's time for update check
   *
   * Return void
   */
  private fun checkUpdateIfDue() {
    val nextCheck = appPref.getLong("prefKeNextUpdateCheck", 0L)
    // Do check only if it's time for update check
    if (startTime > nextCheck) {
      checkForUpdate()
    }
  }

  // -----------------------------
  // Listeners / click handlers
  // -----------------------------

  /**
   * Notify that Spinner was touched by user.
   *
   * Return false
   */
  private fun onSpinnerTouched(v: View?, event: MotionEvent?): Boolean {
    // Set on any touch and reset on every start, so once the user has touched the Spinner every
    // later selection event on this screen changes the language.
    spinnerTouched = true
    // Returning false lets the Spinner still receive the touch and open its dropdown.
    return false
  }

  /**
   * Open "Privacy Policy" web page.
   *
   * Return void
   */
  private fun openPrivacyPolicy(view: View) {
    openUrl(this, "https://apps.example/android/yogaTimer/terms.php#privacy_policy")
  }

  /**
   * Open "Terms and conditions" web page.
   *
   * Return void
   */
  private fun openTermsPage(view: View) {
    openUrl(this, "https://apps.example/android/yogaTimer/terms.php#terms-and-conditions")
  }

  /**
   * Open application "website" web page.
   *
   * Return void
   */
  private fun openWebsite(view: View) {
    openUrl(this, "https://apps.example/android/yogaTimer/index.php")
  }

  /**
   * Open application "store rating" page.
   *
   * Return void
   */
  private fun openAppStoreRating(view: View) {
    val applicationId = "ro.priravik.yogatimer"
    openRatingPage(this, applicationId)
  }

  // -----------------------------
  // UI toggles
  // -----------------------------

  /**
   * Toggle background mandala animation.
   *
   * Return void
   */
  private fun onAnimateMandalaChanged(button: CompoundButton, isChecked: Boolean) {
    PrefsWriter.putBoolean(appPref, "animateBkgMandala", isChecked)
    if (isChecked) {
      Toast.makeText(this, "Animate background Mandala", Toast.LENGTH_SHORT).show()
    } else {
      Toast.makeText(this, "Static background Mandala", Toast.LENGTH_SHORT).show()
    }
  }

  /**
   * Toggle timer arc animation.
   *
   * Return void
   */
  private fun onTimerArcAnimationChanged(button: CompoundButton, isChecked: Boolean) {
    PrefsWriter.putBoolean(appPref, "showTimerArcAnimation", isChecked)
    if (isChecked) {
      Toast.makeText(this, "Show timer arc animation", Toast.LENGTH_SHORT).show()
    } else {
      Toast.makeText(this, "Hide timer arc animation", Toast.LENGTH_SHORT).show()
    }
  }

  /**
   * Save "Play sounds at end" switch
   */
  private fun onPlaySoundsAtEndChanged(button: CompoundButton, isChecked: Boolean) {
    PrefsWriter.putBoolean(appPref, "PlaySoundsAtEnd", isChecked)
  }

  /**
   * Save "Vibrate at end" switch
   */
  private fun onVibrateAtEndChanged(button: CompoundButton, isChecked: Boolean) {
    PrefsWriter.putBoolean(appPref, "VibrateAtEnd", isChecked)
  }

  /**
   * Save "Play sound at custom interval" switch
   */
  private fun onPlaySoundEveryMinChanged(button: CompoundButton, isChecked: Boolean) {
    PrefsWriter.putBoolean(appPref, "playSoundEveryMin", isChecked)
    if (isChecked) {
      Toast.makeText(this, "Play sound at custom interval: ON", Toast.LENGTH_SHORT).show()
      // timerSoundChoice follows this switch: 1 when on, 0 when off.
      PrefsWriter.putInt(appPref, "timerSoundChoice", 1)
    } else {
      Toast.makeText(this, "Play sound at custom interval: OFF", Toast.LENGTH_SHORT).show()
      PrefsWriter.putInt(appPref, "timerSoundChoice", 0)
    }
  }

  /**
   * Get sound interval.
   * Validate input.
   *
   * Return false
   */
  private fun onTimeIntervalEditorAction(
    binding: SettingsScreenBinding,
    v: TextView?,
    actionId: Int,
    event: KeyEvent?
  ): Boolean {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      try {
        // parseInt throws on empty or non-numeric text, and on values outside the Int range; each
        // case stores 30 seconds instead. Negative or zero numbers parse and are stored as they
        // are.
        PrefsWriter.putInt(appPref, "playTimeInterval", Integer.parseInt(binding.noteInput.text.toString()))
      } catch (_: Exception) {
        Toast.makeText(this, "You enter an incorrect time. Time interval is set to 30 sec.", Toast.LENGTH_SHORT).show()
        PrefsWriter.putInt(appPref, "playTimeInterval", 30)
      }
    }
    // Returning false leaves the default IME handling in place, so the keyboard still reacts to
    // Done.
    return false
  }

  /**
   * Return to Main screen.
   *
   * Return void
   */
  private fun openMainScreen(view: View) {
    val startIntent = Intent(this, Main::class.java)
    startActivity(startIntent)
    finish()
  }

  // -----------------------------
  // Consent / updates
  // -----------------------------

  /**
   * Recall user consent.
   *
   * Return void
   */
  private fun onRevokeConsentClicked(view: View) {
    ToastHelper.show(this, getString(R.string.consent_message))
    ConsentManager.revokeConsent(this)
    // Stored status 0 mirrors the revoked consent in the app's own preferences.
    PrefsWriter.putInt(appPref, "userConsentStatus", 0)
  }

  /**
   * "Check for updates" button.
   *
   * Return void
   */
  private fun onCheckUpdateClicked(view: View) {
    checkForUpdate()
  }

  // -----------------------------
  // Intent / system helpers
  // -----------------------------

  /**
   * Open "WEB" page in defaut app.
   *
   * Return void
   */
  private fun openUrl(context: Context, url: String) {
    // Every link, including store schemes, is opened only when the device is online; otherwise
    // just a toast is shown.
    if (NetworkUtils.isOnline(context)) {
      val intent = Intent(Intent.ACTION_VIEW)
      intent.data = Uri.parse(url)
      // A chooser is always shown, so the user picks the handling app each time.
      context.startActivity(Intent.createChooser(intent, "Open with"))
    } else {
      Toast.makeText(context, "No internet", Toast.LENGTH_LONG).show()
    }
  }

  /**
   * Open "packege rating page" in default app store.
   *
   * Return void
   */
  private fun openRatingPage(activity: Activity, packageName: String) {
    val maker = Build.MANUFACTURER.lowercase(Locale.getDefault())
    // Samsung devices get the Samsung store page and Huawei devices the appmarket scheme; all
    // others use the Play Store URL. The maker is lowercased so the comparison ignores case.
    if (maker == "samsung") {
      val url = "https://apps.samsung.com/appquery/AppRating.as?appId=$packageName"
      openUrl(activity, url)
    } else if (maker == "huawei") {
      val url = "appmarket://details?id=$packageName"
      openUrl(activity, url)
    } else {
      val url = "http://play.google.com/store/apps/details?id=$packageName"
      openUrl(activity, url)
    }
  }

  // -----------------------------
  // Update popup (view inflation)
  // -----------------------------

  /**
   * Display "Update" popup
   *
   * Return void
   */
  private fun showUpdatePopup(time: Long) {
    // The popup needs the inflated screen and its root layout; without them it is silently
    // skipped.
    val currentBinding = binding ?: return
    val rootLayout = currentBinding.secondSection ?: return
    val popUpBinding = UpdatePopupBinding.inflate(layoutInflater)

    // Ensure the popup view has a stable id for constraints
    popUpBinding.popupLayout.setId(View.generateViewId())

    val params = ConstraintLayout.LayoutParams(
      0, ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
      bottomToBottom = rootLayout.id
      startToStart = rootLayout.id
      endToEnd = rootLayout.id
      horizontalBias = 0.5f
    }

    // A width of 0 with start and end both on the parent means match-constraints, so the popup
    // spans the root width.
    popUpBinding.popupLayout.layoutParams = params

    // Show popup over everything
    rootLayout.addView(popUpBinding.popupLayout, 0)
    // It is inserted at index 0, which draws it first; the large elevation is what raises it above
    // the other children.
    popUpBinding.popupLayout.elevation = 9999f

    // Move next check forward by the "time" provided
    appPref.edit()
      .putLong("prefKeNextUpdateCheck", startTime + time)
      .apply()

    popUpBinding.dismissButton.setOnClickListener { v ->
      dismissUpdatePopup(rootLayout, popUpBinding, time, v)
    }
    popUpBinding.updateButton.setOnClickListener { v ->
      openUpdatePage(v)
    }
  }

  /**
   * Dismiss popup
   *
   * Return void
   */
  private fun dismissUpdatePopup(
    rootLayout: ConstraintLayout,
    popUpBinding: UpdatePopupBinding,
    time: Long,
    view: View
  ) {
    rootLayout.removeView(popUpBinding.popupLayout)
    // Writes the same next-check time that was stored when the popup was shown.
    appPref.edit().putLong("prefKeNextUpdateCheck", startTime + time).apply()
  }

  /**
   * Start web browser with the project web page.
   *
   * Return void
   */
  private fun openUpdatePage(view: View) {
    openUrl(this, "https://apps.example/android/yogaTimer/index.php")
  }

  // -----------------------------
  // Back press handling (callback)
  // -----------------------------
  private val backPressCallback = object : OnBackPressedCallback(true) {
    // Uses openActivity for back, while the back button uses openMainScreen, which also finishes
    // this screen.
    override fun handleOnBackPressed() {
      // Go back to Main screen
      openActivity(Main::class.java)
    }
  }

  // -----------------------------
  // Lifecycle
  // -----------------------------
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Load prefs/locale
    appPref = getSharedPreferences("appYogaTimer", MODE_PRIVATE)
    // Defaults to "en_US" when no language has been saved, so the value is never null here.
    prefLocale = appPref.getString("appLanguage", "en_US")!!
    myLocale = LocaleUtils.setLocale(this, prefLocale)

    // Inflate UI
    val currentBinding = SettingsScreenBinding.inflate(layoutInflater)
    binding = currentBinding
    setContentView(currentBinding.root)

    // Insets are handled here only if the device cannot apply edge-to-edge itself and the app does
    // not force it; otherwise the back button is lifted by the bottom inset so system bars do not
    // cover it.
    if (!canHandleEdgeToEdge(this) && !isEdgeToEdgeAlways()) {
      applyEdgeToEdge()
    } else {
      // Get current layout params of the back button. Set bottom margin
      val params = currentBinding.leadingIcon.layoutParams as ConstraintLayout.LayoutParams
      val height = getBottomInset()
      params.bottomMargin = height
      currentBinding.leadingIcon.layoutParams = params
    }
  }

  /**
   * Activity starts
   *
   * Return void
   */
  override fun onStart() {
    super.onStart()

    // binding is set in onCreate, so this block runs on every start; listeners and adapter are
    // reattached each time.
    val currentBinding = binding
    if (currentBinding != null) {
      // Load persisted settings into UI state
      val animateMandala = appPref.getBoolean("animateBkgMandala", false)
      val showTimerArc = appPref.getBoolean("showTimerArcAnimation", false)
      val playSoundEveryMin = appPref.getBoolean("playSoundEveryMin", false)
      val timeInterval = appPref.getInt("playTimeInterval", 60)

      currentBinding.autoStartSwitch.isChecked = animateMandala
      currentBinding.darkModeSwitch.isChecked = showTimerArc
      currentBinding.notifySwitch.isChecked = playSoundEveryMin
      currentBinding.soundSwitch.isChecked = appPref.getBoolean("PlaySoundsAtEnd", true)
      currentBinding.vibrateSwitch.isChecked = appPref.getBoolean("VibrateAtEnd", true)

      // Language spinner mapping (code/label/name)
      val langCodes = ArrayList(listOf(*this@Settings.resources.getStringArray(R.array.language_codes)))
      val langNames = ArrayList(listOf(*this@Settings.resources.getStringArray(R.array.language_names)))
      val langLabels = ArrayList(listOf(*this@Settings.resources.getStringArray(R.array.language_labels)))

      // Setup custom spinner adapter; the selection it brings back is not the user's.
      spinnerTouched = false
      val adapter = StyledListAdapter(this, R.layout.spinner_item, langNames)
      adapter.setImageNames(langLabels)
      currentBinding.modeSpinner.adapter = adapter

      // Select currently stored language in the spinner
      val currentLang = prefLocale
      currentBinding.modeSpinner.setSelected(false)
      // indexOf returns -1 when the stored code is not in the list; max clamps that to the first
      // entry instead of passing -1 to setSelection.
      val selectedIndex = max(langCodes.indexOf(currentLang), 0)
      // Passing false for animate keeps the selection from animating; onItemSelected may still
      // fire, which spinnerTouched guards against.
      currentBinding.modeSpinner.setSelection(selectedIndex, false)

      // Track user touch before actually changing language (prevents startup callbacks)
      currentBinding.modeSpinner.setOnTouchListener { v, event -> onSpinnerTouched(v, event) }

      // Handle language change (prevents triggering on view inflate)
      currentBinding.modeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        /**
         * On item selected
         *
         * Return void
         */
        override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
          // Only apply if user actually touched the spinner (and not just triggered by inflate)
          if (!spinnerTouched) {
            return
          }
          // langCodes, langNames and langLabels are read from three parallel resource arrays, so
          // the same position must mean the same language in each.
          PrefsWriter.putString(appPref, "appLanguage", langCodes[position])
          // Apply the selected locale
          LocaleUtils.setLocale(baseContext, langCodes[position]!!)
          Toast.makeText(
            baseContext,
            String.format(myLocale, "Language %s selected.", langNames[position]),
            Toast.LENGTH_SHORT
          ).show()

          // Restart activity to refresh the UI
          finish()
          // Restarting with the same intent rebuilds the screen so all strings load under the new
          // locale.
          startActivity(intent)
        }

        /**
         * Nothing is selected
         * Return void
         */
        override fun onNothingSelected(parent: AdapterView<*>?) {}
      }

      // Wire switch listeners
      currentBinding.autoStartSwitch.setOnCheckedChangeListener { button, isChecked ->
        onAnimateMandalaChanged(button, isChecked)
      }
      currentBinding.darkModeSwitch.setOnCheckedChangeListener { button, isChecked ->
        onTimerArcAnimationChanged(button, isChecked)
      }
      currentBinding.soundSwitch.setOnCheckedChangeListener { button, isChecked ->
        onPlaySoundsAtEndChanged(button, isChecked)
      }
      currentBinding.vibrateSwitch.setOnCheckedChangeListener { button, isChecked ->
        onVibrateAtEndChanged(button, isChecked)
      }
      currentBinding.notifySwitch.setOnCheckedChangeListener { button, isChecked ->
        onPlaySoundEveryMinChanged(button, isChecked)
      }

      // Time interval input
      currentBinding.noteInput.setText(
        String.format(Locale.ENGLISH, "%d", timeInterval)
      )
      currentBinding.noteInput.setOnEditorActionListener { v, actionId, event ->
        onTimeIntervalEditorAction(currentBinding, v, actionId, event)
      }

      // Navigation
      currentBinding.leadingIcon.setOnClickListener { view ->
        openMainScreen(view)
      }

      // Display cutout handling (top margin fix)
      val isWithCutout: Boolean
      // Cutout data is read only on API 29 and above; older devices keep the layout's own top
      // margin.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val dc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          this.display?.cutout
        } else {
          @Suppress("DEPRECATION")
          this.windowManager.defaultDisplay.cutout
        }
        isWithCutout = (dc != null && dc.boundingRects.size > 0)
        if (isWithCutout && dc != null) {
          // Adds 5 px below the cutout's safe top inset; for example a 90 px inset gives a 95 px
          // header margin.
          val yCut = dc.safeInsetTop + 5
          val yParams = currentBinding.firstSection.layoutParams as ConstraintLayout.LayoutParams
          yParams.topMargin = yCut
          currentBinding.firstSection.layoutParams = yParams
        }
      }

      // Consent / updates
      currentBinding.fifthLabel.setOnClickListener { view -> onRevokeConsentClicked(view) }
      currentBinding.firstLabel.setOnClickListener { view -> openPrivacyPolicy(view) }
      currentBinding.secondLabel.setOnClickListener { view -> openTermsPage(view) }
      currentBinding.thirdLabel.setOnClickListener { view -> openWebsite(view) }
      currentBinding.fourthLabel.setOnClickListener { view -> openAppStoreRating(view) }

      // Show version in Settings
      currentBinding.footerText.setText("2.1.20240218")
    }

    // Register back callback
    onBackPressedDispatcher.addCallback(this, backPressCallback)

    // Update button
    binding?.sixthLabel?.setOnClickListener { view -> onCheckUpdateClicked(view) }

    // Check for updates (if due)
    checkUpdateIfDue()
  }
}
