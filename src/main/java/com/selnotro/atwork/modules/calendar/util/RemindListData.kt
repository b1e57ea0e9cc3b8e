package com.selnotro.atwork.modules.calendar.util

/** Lead times of the reminders offered for a timed schedule, in seconds; -1 is no reminder. */
private val REMIND_SECONDS = longArrayOf(-1L, 0L, 300L, 900L, 3600L, 86400L)

/** Lead times of the reminders offered for an all-day schedule, in seconds; -1 is no reminder. */
private val FULL_TIME_REMIND_SECONDS = longArrayOf(-1L, 0L, 86400L, 172800L, 604800L)

/** The reminder choices of a schedule, all-day or timed, in the order of their lead times. */
fun getRemindListData(isFullDay: Boolean): ArrayList<String> =
    if (isFullDay) {
        arrayListOf(
            CalendarDateUtil.REMIND_FALSE,
            CalendarDateUtil.FULL_REMIND_NOW_NAME,
            CalendarDateUtil.FULL_REMIND_ONE_DAY_NAME,
            CalendarDateUtil.FULL_REMIND_TWO_DAY_NAME,
            CalendarDateUtil.FULL_REMIND_WEEK_NAME
        )
    } else {
        arrayListOf(
            CalendarDateUtil.REMIND_FALSE,
            CalendarDateUtil.REMIND_NOW_NAME,
            CalendarDateUtil.REMIND_FIVE_MIN_NAME,
            CalendarDateUtil.REMIND_FIFTEEN_MIN_NAME,
            CalendarDateUtil.REMIND_ONE_HOUR_NAME,
            CalendarDateUtil.REMIND_DAY_NAME
        )
    }

/** The lead time (seconds) of the choice at [position] of [getRemindListData]; -1 for none or an unknown position. */
fun getRemindSeconds(isFullDay: Boolean, position: Int): Long {
    val seconds = if (isFullDay) FULL_TIME_REMIND_SECONDS else REMIND_SECONDS
    return seconds.getOrElse(position) { -1L }
}
