package com.velbevan.pickerview.builder

import android.content.Context
import android.graphics.Color
import com.velbevan.pickerview.listener.OnTimeSelectListener
import com.velbevan.pickerview.view.TimePickerView
import java.util.Calendar

/**
 * Collects the options of a wheel picker for a date and time, then builds it. Which wheels show
 * is set with setType (year, month, day, hour, minute, second).
 */
class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {

    internal var date: Calendar? = null
    internal var startDate: Calendar? = null
    internal var endDate: Calendar? = null
    internal var type = booleanArrayOf(true, true, true, false, false, false)
    internal var labels = arrayOf("", "", "", "", "", "")
    internal var cancelText: String? = null
    internal var submitText: String? = null
    internal var cancelable = true
    internal var cyclic = false
    internal var titleColor = Color.BLACK
    internal var subCalSize = 18
    internal var submitColor = Color.parseColor("#3366FF")
    internal var cancelColor = Color.parseColor("#999DA2")

    /**
     * The moment the wheels start at (now when not set).
     */
    fun setDate(date: Calendar?) = apply { this.date = date }

    /**
     * The earliest and latest moments that can be picked; null for no bound.
     */
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply {
        this.startDate = startDate
        this.endDate = endDate
    }

    fun setType(type: BooleanArray) = apply { this.type = type }

    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) = apply {
        labels = arrayOf(year, month, day, hours, mins, seconds)
    }

    fun setCancelText(text: String?) = apply { cancelText = text }

    fun setSubmitText(text: String?) = apply { submitText = text }

    fun setOutSideCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    fun isCyclic(cyclic: Boolean) = apply { this.cyclic = cyclic }

    fun setTitleColor(color: Int) = apply { titleColor = color }

    /**
     * Text size (sp) of the wheels.
     */
    fun setSubCalSize(size: Int) = apply { subCalSize = size }

    fun setSubmitColor(color: Int) = apply { submitColor = color }

    fun setCancelColor(color: Int) = apply { cancelColor = color }

    fun build(): TimePickerView = TimePickerView(context, this, listener)
}
