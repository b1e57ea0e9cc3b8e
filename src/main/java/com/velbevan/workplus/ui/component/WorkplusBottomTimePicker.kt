/*
 * The whole layout is built in code: a DatePicker, a 24-hour TimePicker and a fixed 48 dp confirm
 * row, stacked in a white vertical LinearLayout. onCreate drops the dialog title, and onStart,
 * once the dialog window exists, pins it to the bottom at full width. onCreateView seeds both
 * pickers from one Calendar set to initTime. A confirm click rebuilds a moment from the picker
 * fields, with seconds and milliseconds zeroed, and clamps it to maxTime. The result goes to the
 * listener set by setDataPickListener; with no listener the click does nothing, and the picker
 * itself never dismisses.
 */
package com.velbevan.workplus.ui.component

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * A date and time picker that rises from the bottom of the screen. It starts at [initTime] (ms);
 * days before today cannot be picked, nor days after [maxTime] when it is above 0. The confirm
 * button hands the picked moment (ms) to the listener, which closes the picker.
 */
class WorkplusBottomTimePicker @JvmOverloads constructor(
    private val initTime: Long = System.currentTimeMillis(),
    private val maxTime: Long = 0
) : DialogFragment() {

    private var dataPickListener: ((Long) -> Unit)? = null

    fun setDataPickListener(listener: (Long) -> Unit) {
        dataPickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onStart() {
        super.onStart()
        // Runs after the dialog has been created, so its window can be placed and sized here.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val density = context.resources.displayMetrics.density
        val calendar = Calendar.getInstance().apply { timeInMillis = initTime }

        val datePicker = DatePicker(context).apply {
            init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null)
            // The lower bound is the earlier of now and initTime, less one second, so a past
            // initTime stays selectable. For example, an initTime an hour ago gives a minimum of
            // an hour and one second ago.
            minDate = minOf(System.currentTimeMillis(), initTime) - 1000
            if (maxTime > 0) {
                maxDate = maxTime
            }
        }
        val timePicker = TimePicker(context).apply {
            setIs24HourView(true)
            hour = calendar.get(Calendar.HOUR_OF_DAY)
            minute = calendar.get(Calendar.MINUTE)
        }

        val confirm = TextView(context).apply {
            setText(android.R.string.ok)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(Color.parseColor("#3366FF"))
            gravity = Gravity.CENTER
            setOnClickListener {
                val picked = Calendar.getInstance().apply {
                    set(datePicker.year, datePicker.month, datePicker.dayOfMonth, timePicker.hour, timePicker.minute, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis
                // The DatePicker limits only the day, so a later time on the maxTime day is cut
                // back here. With maxTime at 18:00, a pick of 20:30 that day returns 18:00.
                val time = if (maxTime > 0) minOf(picked, maxTime) else picked
                dataPickListener?.invoke(time)
            }
        }

        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(datePicker, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(timePicker, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(confirm, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48 * density).toInt()))
        }
    }
}
