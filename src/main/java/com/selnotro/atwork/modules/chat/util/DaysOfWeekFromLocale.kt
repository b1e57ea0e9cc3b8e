package com.selnotro.atwork.modules.chat.util

import org.threeten.bp.DayOfWeek
import org.threeten.bp.temporal.WeekFields
import java.util.Locale

/**
 * DayOfWeek.values() always starts at MONDAY (ordinal 0), so the array is rotated to begin at the
 * locale's first day.
 */
fun daysOfWeekFromLocale(): Array<DayOfWeek> {
    val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
    val daysOfWeek = DayOfWeek.values()
    // Order `daysOfWeek` array so that firstDayOfWeek is at the start of the list.
    return if(firstDayOfWeek != DayOfWeek.MONDAY){
        // For example, with SUNDAY (ordinal 6) this gives SUNDAY followed by MONDAY through
        // SATURDAY.
        daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last) +
                daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
    }else{
        daysOfWeek
    }
}
