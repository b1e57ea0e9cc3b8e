/*
 * Converts parsed k9 ICS calendar data into exposed API models field by field. Nested frequency,
 * attendee and address objects are each converted by their own transfer function in the same way.
 */
package com.velbevan.w6s.email.ics.transfer

import com.velbevan.w6s.email.api.ics.ExposeIcsAddress
import com.velbevan.w6s.email.api.ics.ExposeIcsAttendee
import com.velbevan.w6s.email.api.ics.ExposeIcsData
import com.velbevan.w6s.email.api.ics.ExposeIcsFrequency
import com.melletix.k9.calendar.IcsAddress
import com.melletix.k9.calendar.IcsAttendee
import com.melletix.k9.calendar.IcsData
import com.melletix.k9.calendar.IcsFrequency

fun IcsData.transfer(): ExposeIcsData {
    return ExposeIcsData(
        version = version,
        beginTime = beginTime,
        endTime = endTime,
        description = description,
        location = location,
        summary = summary,
        method = method,
        frequency = frequency?.transfer(),
        attendees = attendees?.map { it.transfer() },
        organizer = organizer?.transfer()
    )
}

fun IcsFrequency.transfer(): ExposeIcsFrequency {
    return ExposeIcsFrequency(
        frequency = frequency,
        until = until,
        weekDays = weekDays,
        months = months,
        monthDays = monthDays
    )
}

fun IcsAttendee.transfer(): ExposeIcsAttendee {
    return ExposeIcsAttendee(
        partStat = partStat?.transfer(),
        address = address.transfer()
    )
}

fun IcsAddress.transfer(): ExposeIcsAddress {
    return ExposeIcsAddress(
        name = name,
        email = email,
    )
}
