package com.velbevan.workplus.apm

import com.selnotro.atwork.infrastructure.utils.LogUtil

/**
 * The process-wide handler for uncaught exceptions: logs the crash, then hands it on to the
 * handler that was there before (the system's, which ends the process).
 */
class DefaultCrashExceptionHandler(
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        LogUtil.e("[apm] uncaught exception in ${thread.name}: ${throwable.stackTraceToString()}")
        previous?.takeIf { it !is DefaultCrashExceptionHandler }?.uncaughtException(thread, throwable)
    }
}
