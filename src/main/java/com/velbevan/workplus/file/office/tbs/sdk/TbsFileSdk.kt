// Stand-in for the TBS file reader engine (a native office-document renderer that is not served):
// it keeps the engine's init state and shows the opened file's name where the document would be.
@file:JvmName("TbsFileSdk")

package com.velbevan.workplus.file.office.tbs.sdk

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import java.io.File

/** The licence the engine was initialised with; null until then. */
private var initialisedLicense: String? = null

private var openedReaderView: FrameLayout? = null

/** Initialises the engine with the licence unless it already is. */
fun checkOrInit(context: Context, license: String) {
    checkOrInitSync(context, license)
}

/** 0 once initialised; -1 for an empty licence. */
fun checkOrInitSync(context: Context, license: String): Int {
    if (license.isEmpty()) {
        return -1
    }
    initialisedLicense = license
    return 0
}

/**
 * Opens the bundle's "filePath" in the reader view; the callback hears (actionType, args, result)
 * as the engine reports: here once, that the file was opened (0) or could not be (-1).
 */
fun openFileReader(context: Context, action: Bundle, flReaderView: FrameLayout?, callback: (Int, Any?, Any?) -> Unit) {
    val filePath = action.getString("filePath")
    if (initialisedLicense == null || filePath.isNullOrEmpty() || !File(filePath).exists()) {
        callback(-1, null, null)
        return
    }
    flReaderView?.let { container ->
        container.removeAllViews()
        container.addView(TextView(context).apply {
            gravity = Gravity.CENTER
            text = File(filePath).name
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        openedReaderView = container
    }
    callback(0, null, filePath)
}

fun closeFileReader() {
    openedReaderView?.removeAllViews()
    openedReaderView = null
}
