/*
 * Pairs an address with an optional IcsAction answer status.
 */
package com.melletix.k9.calendar

import com.melletix.k9.mail.calendar.IcsAction

data class IcsAttendee(
    val partStat: IcsAction?,
    val address: IcsAddress
)
