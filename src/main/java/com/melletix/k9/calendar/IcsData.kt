package com.melletix.k9.calendar

/**
 * An invitation read from a mail's text/calendar part; times are epoch milliseconds.
 */
data class IcsData(
    val version: String?,
    val beginTime: Long?,
    val endTime: Long?,
    val description: String?,
    val location: String?,
    val summary: String?,
    val method: String?,
    val frequency: IcsFrequency?,
    val attendees: List<IcsAttendee>?,
    val organizer: IcsAddress?
)
