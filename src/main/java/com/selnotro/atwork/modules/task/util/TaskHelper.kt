package com.selnotro.atwork.modules.task.util

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.R
import java.util.Date

/**
 * Shows a task's expiry time in [textView] (as [getExpireTime] words it); a time already past is
 * shown in red, a time to come in the view's own text colour.
 */
fun showExpireTimeView(context: Context, textView: TextView, expire: Date) {
    textView.text = getExpireTime(context, expire)
    textView.visibility = View.VISIBLE
    if (expire.time < System.currentTimeMillis()) {
        // the view's own colour is kept under the tag, to be given back once the time is not past
        if (null == textView.getTag(R.id.tv_expire)) textView.setTag(R.id.tv_expire, textView.currentTextColor)
        textView.setTextColor(ContextCompat.getColor(context, R.color.red))
    } else {
        (textView.getTag(R.id.tv_expire) as? Int)?.let { textView.setTextColor(it) }
    }
}

/**
 * The date and time picker for a task's deadline, proposing [current] (an hour from now when
 * none is set); a time already past is not taken.
 */
fun pickTaskDeadline(context: Context, current: Long, onPicked: (Long) -> Unit) {
    val proposed = java.util.Calendar.getInstance().apply {
        if (current > 0) timeInMillis = current else add(java.util.Calendar.HOUR_OF_DAY, 1)
    }
    com.velbevan.pickerview.builder.TimePickerBuilder(context) { date, _ ->
        if (date.time > System.currentTimeMillis()) onPicked(date.time)
    }
        .setType(booleanArrayOf(true, true, true, true, true, false))
        .setRangDate(java.util.Calendar.getInstance(), null)
        .setDate(proposed)
        .build()
        .show()
}
