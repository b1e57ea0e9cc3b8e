/*
 * Reads the device-wide list of sent-message log entries from a file named after the common file
 * with "_dev_log" appended, which no user's login affects.
 */
package com.selnotro.atwork.infrastructure.shared.dev

import android.content.Context
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

/** Diagnostic records of sent messages, kept on the device. */
object LogCommonShareInfo : CommonShareInfo() {

    private const val SP_NAME = SP_COMMON + "_dev_log"
    private const val KEY_SENT_MSG_LOGS = "KEY_SENT_MSG_LOGS"

    fun getAllSentMsgLogs(context: Context): List<String> =
        PreferencesUtils.getStringList(context, SP_NAME, KEY_SENT_MSG_LOGS)
}
