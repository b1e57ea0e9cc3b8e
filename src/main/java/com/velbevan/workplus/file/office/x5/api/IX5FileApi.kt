package com.velbevan.workplus.file.office.x5.api

import android.app.Activity
import com.velbevan.workplus.file.office.x5.model.OpenFileReaderWithDialogEventCallback

/**
 * Office file preview through the X5 core, when its module is registered ("x5-file").
 */
interface IX5FileApi {

    /** Whether the X5 core is there to preview files. */
    fun isLegal(): Boolean

    fun openFileReaderWithDialog(activity: Activity, filePath: String, callback: OpenFileReaderWithDialogEventCallback)
}
