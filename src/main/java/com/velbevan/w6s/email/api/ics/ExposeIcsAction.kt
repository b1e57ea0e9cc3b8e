/*
 * Reply states an attendee can give to a calendar invitation.
 */
package com.velbevan.w6s.email.api.ics

enum class ExposeIcsAction {
    ACCEPT,
    PENDING,
    DECLINE,
    UNKNOWN
}
