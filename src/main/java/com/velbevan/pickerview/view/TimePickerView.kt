/*
 * Shows a dialog anchored at the bottom whose wheels edit one Calendar, current, copied from the
 * builder's date or from now. The constructor clamps current into the builder's start/end range.
 * It then lays out the cancel/submit bar and one NumberPicker per field switched on in type, and
 * refreshWheels sets each wheel's bounds and value. Every wheel change goes through
 * onWheelChanged, which writes the field, clamps again and refreshes all wheels, so the bounds of
 * smaller fields follow the larger ones.
 */
package com.velbevan.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.velbevan.pickerview.builder.TimePickerBuilder
import com.velbevan.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

/**
 * A bottom sheet with one wheel per shown field of a date and time (year, month, day, hour,
 * minute, second), kept inside the builder's range. Submit hands the moment to the listener and
 * closes; cancel only closes.
 */
class TimePickerView internal constructor(
    private val context: Context,
    private val options: TimePickerBuilder,
    private val listener: OnTimeSelectListener
) {

    /**
     * Wheel index i edits fields[i]. This largest-first order is what type, labels and sameUpTo
     * index by.
     */
    private val fields = intArrayOf(
        Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND
    )

    /**
     * Cloned so that wheel changes never alter the Calendar given to the builder.
     */
    private val current: Calendar = (options.date?.clone() as? Calendar) ?: Calendar.getInstance()

    /**
     * Stays null for each field whose wheel is hidden; refreshWheels skips those entries.
     */
    private val pickers = arrayOfNulls<NumberPicker>(6)

    private val dialog = Dialog(context)

    init {
        // Clamped before the wheels exist, so their first values already lie inside the range.
        clampToRange()
        val density = context.resources.displayMetrics.density
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }

        val bar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        val padding = (16 * density).toInt()
        val cancel = TextView(context).apply {
            text = options.cancelText ?: context.getString(android.R.string.cancel)
            setTextColor(options.cancelColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setPadding(padding, padding / 2, padding, padding / 2)
            setOnClickListener { dismiss() }
        }
        val submit = TextView(context).apply {
            text = options.submitText ?: context.getString(android.R.string.ok)
            setTextColor(options.submitColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setPadding(padding, padding / 2, padding, padding / 2)
        }
        submit.setOnClickListener {
            listener.onTimeSelect(current.time, submit)
            dismiss()
        }
        bar.addView(cancel)
        // A zero-width view with weight 1 takes the spare space, pushing cancel to the left and
        // submit to the right.
        bar.addView(android.view.View(context), LinearLayout.LayoutParams(0, 1, 1f))
        bar.addView(submit)
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val wheels = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        for (i in fields.indices) {
            // A type array shorter than six hides the missing fields; e.g. booleanArrayOf(true,
            // true) shows only year and month.
            if (i >= options.type.size || !options.type[i]) {
                continue
            }
            val picker = NumberPicker(context).apply {
                wrapSelectorWheel = options.cyclic
                descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                setOnValueChangedListener { _, _, newValue -> onWheelChanged(i, newValue) }
            }
            pickers[i] = picker
            wheels.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            val label = options.labels.getOrNull(i).orEmpty()
            if (label.isNotEmpty()) {
                wheels.addView(TextView(context).apply {
                    text = label
                    setTextColor(options.titleColor)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, options.subCalSize.toFloat())
                })
            }
        }
        root.addView(wheels, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Runs once after all wheels exist, because it sets min, max and value for every shown
        // wheel.
        refreshWheels()

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(options.cancelable)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    private fun onWheelChanged(index: Int, value: Int) {
        val field = fields[index]
        // Month wheels show 1-12 while Calendar.MONTH is 0-11, so the wheel value is shifted back
        // by one.
        val wheelValue = if (Calendar.MONTH == field) value - 1 else value
        if (Calendar.MONTH == field || Calendar.YEAR == field) {
            // Keep the day valid when the month gets shorter.
            val day = current.get(Calendar.DAY_OF_MONTH)
            // For example, moving 31 January to February sets day 1, then the month, then min(31,
            // 28) = 28 in a non-leap year. Writing the month straight onto day 31 would roll the
            // date into March.
            current.set(Calendar.DAY_OF_MONTH, 1)
            current.set(field, wheelValue)
            current.set(Calendar.DAY_OF_MONTH, minOf(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)))
        } else {
            current.set(field, wheelValue)
        }
        // Clamping can move current to the range edge; e.g. picking a year before startDate snaps
        // every field to startDate.
        clampToRange()
        refreshWheels()
    }

    private fun clampToRange() {
        options.startDate?.let { if (current.before(it)) current.timeInMillis = it.timeInMillis }
        options.endDate?.let { if (current.after(it)) current.timeInMillis = it.timeInMillis }
    }

    private fun refreshWheels() {
        val start = options.startDate
        val end = options.endDate
        for (i in fields.indices) {
            val picker = pickers[i] ?: continue
            val field = fields[i]
            var min = current.getActualMinimum(field)
            var max = current.getActualMaximum(field)
            if (Calendar.YEAR == field) {
                // Without a bound, the year wheel spans 100 years either side of the current year.
                min = start?.get(Calendar.YEAR) ?: (current.get(Calendar.YEAR) - 100)
                max = end?.get(Calendar.YEAR) ?: (current.get(Calendar.YEAR) + 100)
            } else {
                // A field is bounded by the range only while all larger fields sit on its edge.
                if (null != start && sameUpTo(current, start, i)) min = maxOf(min, start.get(field))
                // E.g. with end 2024-06-15, a current date in June 2024 caps the day wheel at 15,
                // while one in May 2024 keeps all 31 days.
                if (null != end && sameUpTo(current, end, i)) max = minOf(max, end.get(field))
            }
            val offset = if (Calendar.MONTH == field) 1 else 0
            // Cleared before the bounds change, since NumberPicker rejects a range larger than an
            // existing displayedValues array.
            picker.displayedValues = null
            picker.minValue = min + offset
            // maxOf keeps max at least min, so the wheel range is never inverted.
            picker.maxValue = maxOf(min, max) + offset
            picker.value = current.get(field) + offset
        }
    }

    private fun sameUpTo(a: Calendar, b: Calendar, index: Int): Boolean {
        // Compares only the fields before index; e.g. index 2 (day) checks year and month.
        for (i in 0 until index) {
            if (a.get(fields[i]) != b.get(fields[i])) {
                return false
            }
        }
        return true
    }
}
