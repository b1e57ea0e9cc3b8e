package com.melletix.k9.mail.calendar

/**
 * An attendee's answer to an invitation (PARTSTAT).
 */
enum class IcsAction {
    ACCEPT,
    PENDING,
    DECLINE,
    UNKNOWN
}
