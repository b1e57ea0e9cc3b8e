package com.prirator.utli

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The time (epoch milliseconds) written in the given date pattern. */
fun getDocCreateDateViewTime(time: Long, format: String): String =
    SimpleDateFormat(format, Locale.getDefault()).format(Date(time))

/** This time (epoch milliseconds) written in the given date pattern. */
@JvmName("formatDocCreateDateViewTime")
fun Long.getDocCreateDateViewTime(format: String): String = getDocCreateDateViewTime(this, format)

/** The end of the window of documents shown as expiring: a week from now. */
fun getExpiringTime(): Long = System.currentTimeMillis() + 7L * 24 * 60 * 60 * 1000
