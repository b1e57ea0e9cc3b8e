package com.velbevan.workplus.file.office.tbs.api

import android.content.Context
import android.widget.FrameLayout

/**
 * Office file preview through the TBS file reader, when a module provides it.
 */
interface ITbsFileApi {

    fun isLegal(): Boolean

    fun openFileReader(context: Context, filePath: String, tempPath: String, flReaderView: FrameLayout?)

    fun onSizeChanged(width: Int, height: Int)
}
