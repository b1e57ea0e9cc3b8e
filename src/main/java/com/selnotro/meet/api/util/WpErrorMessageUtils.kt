/*
 * Maps meet API error codes to localized messages and shows them as toasts from the main thread,
 * using the generic error text when no message results.
 */
@file:JvmName("WpErrorMessageUtils")

package com.selnotro.meet.api.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.meet.api.R

/**
 * Known codes map to fixed string resources, and several auth codes share one. Any other code
 * returns netErrorMsg unchanged: code 404 with "timeout" gives "timeout", and with null gives
 * null.
 */
fun getErrorMsg(context: Context, code: Int, netErrorMsg: String?): String? {
    return when (code) {
        //系统级错误码
        -1 -> context.getString(R.string.error_common)
        10001, 10101, 10102, 40000 -> context.getString(R.string.wp_meet_auth_fail_error)
        10002 -> context.getString(R.string.wp_no_data_permission)
        10104 -> context.getString(R.string.wp_verify_failed)
        20001 -> context.getString(R.string.wp_meet_not_exist)
        30001 -> context.getString(R.string.wp_meet_close)
        30002 -> context.getString(R.string.wp_host_mismatch)
        30003 -> context.getString(R.string.wp_meet_not_start)
        40101 -> context.getString(R.string.wp_parameter_invalid)
        50000 -> context.getString(R.string.wp_system_error)
        50201 -> context.getString(R.string.wp_remote_call_exception)
        else -> netErrorMsg
    }
}

fun showErrorMessage(context: Context, code: Int, netErrorMsg: String? = null) {
    // Posting to the main looper lets callers on any thread show the toast, and the message lookup
    // also runs inside the posted block.
    Handler(Looper.getMainLooper()).post {
        val errorMsg = getErrorMsg(context, code, netErrorMsg)

        // TextUtils.isEmpty treats both null and "" as empty, so the else branch only sees a
        // non-empty message.
        if (TextUtils.isEmpty(errorMsg)) {
            AtworkToast.showToast(context.getString(R.string.error_common))
        } else {
            AtworkToast.showToast(errorMsg!!)
        }
    }

}
