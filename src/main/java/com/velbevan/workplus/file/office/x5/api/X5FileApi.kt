package com.velbevan.workplus.file.office.x5.api

import android.app.Activity
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.ValueCallback
import com.velbevan.workplus.file.office.x5.model.OpenFileReaderWithDialogEventCallback
import com.velbevan.workplus.file.office.x5.sdk.previewByX5TbsMiniQBMode

/**
 * Previews files in the X5 core's own reader window.
 */
class X5FileApi : IX5FileApi {

    override fun isLegal(): Boolean {
        return try {
            QbSdk.isTbsCoreInited()
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * The reader window reports through its value callback; its closing ends the host's wait.
     */
    override fun openFileReaderWithDialog(activity: Activity, filePath: String, callback: OpenFileReaderWithDialogEventCallback) {
        previewByX5TbsMiniQBMode(activity, filePath, object : ValueCallback<String> {
            override fun onReceiveValue(value: String?) {
                if (VALUE_FILE_READER_CLOSED == value) {
                    callback.onFileReaderClosed()
                }
            }
        })
    }

    companion object {
        private const val VALUE_FILE_READER_CLOSED = "fileReaderClosed"
    }
}
