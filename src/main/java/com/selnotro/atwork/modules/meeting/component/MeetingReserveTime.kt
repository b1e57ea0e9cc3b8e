package com.selnotro.atwork.modules.meeting.component

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import java.util.Calendar

/**
 * The reserved time range of a meeting: "3月8日 14:00-15:00" when it starts and ends on the same
 * day, otherwise both ends with their dates ("3月8日 23:00-3月9日 01:00").
 */
fun getReserveTime(context: Context, startTime: Long, endTime: Long): String {
    val start = TimeUtil.getStringForMillis(startTime, TimeUtil.getTimeFormat6(context))
    val end = if (sameDay(startTime, endTime)) {
        TimeUtil.getStringForMillis(endTime, TimeUtil.getTimeFormat9(context))
    } else {
        TimeUtil.getStringForMillis(endTime, TimeUtil.getTimeFormat6(context))
    }
    return "$start-$end"
}

private fun sameDay(lhs: Long, rhs: Long): Boolean {
    val left = Calendar.getInstance().apply { timeInMillis = lhs }
    val right = Calendar.getInstance().apply { timeInMillis = rhs }
    return left.get(Calendar.YEAR) == right.get(Calendar.YEAR) && left.get(Calendar.DAY_OF_YEAR) == right.get(Calendar.DAY_OF_YEAR)
}
