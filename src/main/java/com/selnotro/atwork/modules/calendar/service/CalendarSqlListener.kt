package com.selnotro.atwork.modules.calendar.service

/** Answer of a local calendar/schedule query or change. */
abstract class CalendarSqlListener<T> {

    abstract fun onResult(result: T)

    open fun onError(msg: String) {}
}
