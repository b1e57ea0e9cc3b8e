package com.selnotro.atwork.modules.calendar.service

/** Hands a value worked out along the way (e.g. a schedule's end time) back to the caller. */
interface CalendarSendToolListener<T> {

    fun onResult(result: T)
}
