package com.velbevan.pickerview.listener

import android.view.View
import java.util.Date

/**
 * Hears the moment confirmed in a TimePickerView; [v] is the picker's submit button.
 */
fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View)
}
