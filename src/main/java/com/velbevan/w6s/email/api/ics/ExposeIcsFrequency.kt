/*
 * Repeat rule of an invitation: frequency, end time, days and months.
 */
package com.velbevan.w6s.email.api.ics

data class ExposeIcsFrequency(
    val frequency: String?,
    val until: Long?,
    val weekDays: List<String>?,
    val months: List<Int>?,
    val monthDays: List<Int>?
)
