package com.velbevan.w6s.email.api.ics

/**
 * A calendar invitation (ics) carried by a mail; times are epoch milliseconds.
 */
data class ExposeIcsData(
    val version: String?,
    val beginTime: Long?,
    val endTime: Long?,
    val description: String?,
    val location: String?,
    val summary: String?,
    val method: String?,
    val frequency: ExposeIcsFrequency?,
    val attendees: List<ExposeIcsAttendee>?,
    val organizer: ExposeIcsAddress?
)
