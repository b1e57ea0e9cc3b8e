package com.selnotro.atwork.infrastructure.utils

import android.os.SystemClock

object CommonUtil {

    private const val DEFAULT_KEY = "DEFAULT"

    private val lastTriggerTimes = HashMap<String, Long>()

    /** True when the same action was triggered less than [intervalMillis] ago (a repeated tap). */
    @JvmStatic
    fun isFastTrigger(intervalMillis: Long): Boolean = isFastTrigger(DEFAULT_KEY, intervalMillis)

    @JvmStatic
    @Synchronized
    fun isFastTrigger(key: String, intervalMillis: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastTriggerTimes[key]
        if (last != null && now - last < intervalMillis) {
            return true
        }
        lastTriggerTimes[key] = now
        return false
    }
}
