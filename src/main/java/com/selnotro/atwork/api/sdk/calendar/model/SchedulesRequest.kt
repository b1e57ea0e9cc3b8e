package com.selnotro.atwork.api.sdk.calendar.model

/** Paging of a schedule listing: the calendars (comma-joined ids) and the refresh time to start from. */
class SchedulesRequest {
    var skip: Int = 0
    var limit: Int = 100
    var refreshTime: Long = 0
    var calendarId: String = ""
}
