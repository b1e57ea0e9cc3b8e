/*
 * Writes to Android logcat at the verbose, debug, info and error levels. Each one-argument call
 * goes to its two-argument form, so a null tag falls back to DEFAULT_TAG and a null message is
 * logged as empty text.
 */
package com.selnotro.atwork.infrastructure.utils

import android.util.Log

/**
 * Logging with an optional tag; messages without a tag go under [DEFAULT_TAG].
 */
object LogUtil {

    const val DEFAULT_TAG = "W6s"

    @JvmStatic
    fun v(msg: String?) = v(DEFAULT_TAG, msg)

    @JvmStatic
    fun v(tag: String?, msg: String?) {
        Log.v(tag ?: DEFAULT_TAG, msg ?: "")
    }

    @JvmStatic
    fun d(msg: String?) = d(DEFAULT_TAG, msg)

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag ?: DEFAULT_TAG, msg ?: "")
    }

    @JvmStatic
    fun i(msg: String?) = i(DEFAULT_TAG, msg)

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        Log.i(tag ?: DEFAULT_TAG, msg ?: "")
    }

    @JvmStatic
    fun e(msg: String?) = e(DEFAULT_TAG, msg)

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag ?: DEFAULT_TAG, msg ?: "")
    }

    /** Logs the error with its stack trace. */
    @JvmStatic
    fun e(throwable: Throwable?) {
        // A null throwable logs an empty message with no stack trace.
        Log.e(DEFAULT_TAG, throwable?.message ?: "", throwable)
    }
}
