/*
 * Recurrence fields used by IcsData; every field is nullable.
 */
package com.melletix.k9.calendar

data class IcsFrequency(
    val frequency: String?,
    val until: Long?,
    val weekDays: List<String>?,
    val months: List<Int>?,
    val monthDays: List<Int>?
)
