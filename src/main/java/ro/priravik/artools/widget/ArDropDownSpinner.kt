package ro.priravik.artools.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

/**
 * A Spinner that always shows its choices as a dropdown list.
 */
class ArDropDownSpinner(context: Context, attrs: AttributeSet?) :
    Spinner(context, attrs, android.R.attr.spinnerStyle, MODE_DROPDOWN)
