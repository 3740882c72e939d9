/*
 * Shows a dialog with number pickers for hours, minutes and seconds, and reports a time through
 * TimeSetListener. newInstance stores the starting time in the arguments. onCreateDialog reads it
 * back, inflates the panel and calls bindValues to set ranges and values. onCreateView then makes
 * the window transparent and non-focusable and registers onDialogShown, which clears that flag
 * once the dialog is visible.
 */
package ro.priravik.yogatimer

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.ui.binding.PickerPanelBinding
import res.Strings

class TimePickerFragment : DialogFragment() {

    /**
     * Receives the picker values from onOkClicked, or the unchanged starting time from
     * onCancelClicked.
     */
    interface TimeSetListener {
        fun onTimeSet(hour: Int, min: Int, sec: Int)
    }

    /**
     * These hold the starting time, filled from the arguments and returned as-is by
     * onCancelClicked.
     */
    private var hours = 0
    private var minutes = 0
    private var seconds = 0
    private var minHours = 0
    private var maxHours = 23
    private var maxMinutes = 59
    private var maxSeconds = 59
    private var minMinutes = 0
    private var minSeconds = 0
    private var showSeconds = true
    /**
     * This is set in onCreateDialog. onCreateView skips window setup while it is null, and
     * onDialogShown uses it to reach the WindowManager.
     */
    private var activity: Activity? = null

    private var binding: PickerPanelBinding? = null
    private var listener: TimeSetListener? = null

    /**
     * Reads the live picker values, so the listener gets what the user scrolled to. With no
     * listener the dialog just closes.
     */
    private fun onOkClicked(v: View?) {
        listener?.onTimeSet(binding!!.hourPicker.value, binding!!.minutePicker.value, binding!!.secondPicker.value)
        dismiss()
    }

    private fun onCancelClicked(v: View?) {
        listener?.onTimeSet(hours, minutes, seconds)
        dismiss()
    }

    /**
     * Runs once the dialog is visible. The flag is cleared on the dialog's window, then the
     * dialog window's attributes are re-applied to its decor view.
     */
    private fun onDialogShown(di: DialogInterface) {
        // Clear the not focusable flag from the window.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        // Update the window layout.
        if (dialog != null) {
            // Here activity is non-null because onCreateDialog always runs before the dialog can
            // be shown.
            val wm = activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val view = dialog!!.window!!.decorView
            wm.updateViewLayout(view, dialog!!.window!!.attributes)
        }
    }

    /**
     * Bounds are set before values because NumberPicker keeps its value inside the current range.
     * For example, minutes = 45 survives only once maxValue is 59.
     */
    private fun bindValues() {
        with(binding!!) {
            hourPicker.maxValue = maxHours
            minutePicker.maxValue = maxMinutes
            secondPicker.maxValue = maxSeconds
            hourPicker.minValue = minHours
            minutePicker.minValue = minMinutes
            secondPicker.minValue = minSeconds
            hourPicker.value = hours
            minutePicker.value = minutes
            secondPicker.value = seconds
            // GONE hides the seconds column, but secondPicker still holds its value and
            // onOkClicked still reports it.
            if (!showSeconds) secondContainer.visibility = View.GONE
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Get initial time
        val args = arguments
        // Without arguments, the starting time stays 0:00:00. A missing key also reads as 0.
        if (args != null) {
            hours = args.getInt("Hours")
            minutes = args.getInt("Minutes")
            seconds = args.getInt("Seconds")
        }

        // Set up the dialog.
        activity = getActivity()
        val alertDialogBuilder = AlertDialog.Builder(activity)
        binding = PickerPanelBinding.inflate(layoutInflater)
        bindValues()
        alertDialogBuilder.setView(binding!!.root)

        // Set localized values
        binding!!.secondLabel.setText(Strings.seconds)

        // Hooks to buttons.
        binding!!.minuteLabel.setOnClickListener { v -> onOkClicked(v) }
        // The labels act as the dialog's buttons, because the builder is given no buttons of its
        // own.
        binding!!.hourLabel.setOnClickListener { v -> onCancelClicked(v) }
        return alertDialogBuilder.create()
    }

    /**
     * This flag is read only in bindValues, so it must be set before the dialog is created.
     */
    fun setShowSeconds(show: Boolean) {
        showSeconds = show
    }

    fun setListener(listener: TimeSetListener?) {
        this.listener = listener
    }

    /**
     * In a DialogFragment this runs after onCreateDialog, so dialog and activity are already set
     * here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val d = dialog

        // Make the dialog not focusable.
        if (d != null && activity != null) {
            d.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            d.window!!.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            // On API 30 and later, content may draw behind system bars. Older versions copy the
            // activity's systemUiVisibility onto the dialog, so bars hidden there stay hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                d.window!!.setDecorFitsSystemWindows(false)
            } else {
                d.window!!.decorView.systemUiVisibility = activity!!.window.decorView.systemUiVisibility
            }
            d.setOnShowListener { di -> onDialogShown(di) }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object {
        /**
         * These keys must match the ones read in onCreateDialog. Arguments let the time survive
         * fragment recreation.
         */
        fun newInstance(hours: Int, minutes: Int, seconds: Int): TimePickerFragment {
            val fragment = TimePickerFragment()
            val args = Bundle()
            args.putInt("Hours", hours)
            args.putInt("Minutes", minutes)
            args.putInt("Seconds", seconds)
            fragment.arguments = args
            return fragment
        }
    }
}
