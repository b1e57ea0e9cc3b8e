/*
 * One invitee of an invitation and their reply state, possibly null.
 */
package com.velbevan.w6s.email.api.ics

data class ExposeIcsAttendee(
    val partStat: ExposeIcsAction?,
    val address: ExposeIcsAddress
)
