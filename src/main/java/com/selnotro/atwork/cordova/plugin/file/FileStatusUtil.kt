package com.selnotro.atwork.cordova.plugin.file

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.modules.file.CommonFileStatus

/**
 * Tells the app's screens (and the pages that opened a file) what happened to a file.
 */
object FileStatusUtil {

    const val ACTION_FILE_STATUS = "ACTION_FILE_STATUS"

    const val DATA_FILE_PATH = "DATA_FILE_PATH"

    const val DATA_FILE_STATUS = "DATA_FILE_STATUS"

    @JvmStatic
    fun dispatchFileStatus(context: Context, filePath: String?, status: CommonFileStatus) {
        val intent = Intent(ACTION_FILE_STATUS)
            .putExtra(DATA_FILE_PATH, filePath)
            .putExtra(DATA_FILE_STATUS, status.name)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
