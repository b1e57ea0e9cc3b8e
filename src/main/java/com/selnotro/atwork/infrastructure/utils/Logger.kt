/*
 * Passes the tag and message straight to android.util.Log at five levels. Unlike LogUtil, it keeps
 * a null tag as given and only turns a null message into empty text.
 */
package com.selnotro.atwork.infrastructure.utils

import android.util.Log

/**
 * Tagged logging to logcat.
 */
object Logger {

    @JvmStatic
    fun v(tag: String?, msg: String?) {
        Log.v(tag, msg ?: "")
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg ?: "")
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        Log.i(tag, msg ?: "")
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        Log.w(tag, msg ?: "")
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg ?: "")
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, tr: Throwable?) {
        Log.e(tag, msg ?: "", tr)
    }
}
