package com.selnotro.atwork.modules.calendar.service

import com.selnotro.atwork.modules.calendar.model.CalendarData

/** Gets the week rows once the schedules have been placed on their days. */
abstract class SchedulesToCalendarListener {

    abstract fun onResult(dataListsTemp: ArrayList<CalendarData>)
}
