/*
 * Forwards messages to android.util.Log under one tag. String.format runs only when args are
 * given, so a message containing a literal % and no args is logged unchanged.
 */
package com.melletix.k9.logging

import android.util.Log

/**
 * The mail module's log: String.format messages under the tag "k9".
 */
object Timber {
    private const val TAG = "k9"

    private fun format(message: String, args: Array<out Any?>) =
        if (args.isEmpty()) message else String.format(message, *args)

    @JvmStatic
    fun d(message: String, vararg args: Any?) {
        Log.d(TAG, format(message, args))
    }

    @JvmStatic
    fun i(message: String, vararg args: Any?) {
        Log.i(TAG, format(message, args))
    }

    @JvmStatic
    fun e(t: Throwable?, message: String, vararg args: Any?) {
        Log.e(TAG, format(message, args), t)
    }
}
