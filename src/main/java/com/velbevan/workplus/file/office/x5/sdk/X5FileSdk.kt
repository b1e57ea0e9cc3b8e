/*
 * Helpers for the X5 SDK: one wraps a new TbsReaderView in an X5ReaderView, the other opens a path
 * in QbSdk's mini QB mode.
 */
package com.velbevan.workplus.file.office.x5.sdk

import android.content.Context
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsReaderView
import com.tencent.smtt.sdk.ValueCallback
import java.util.HashMap

fun createX5ReaderView(context: Context, callback: TbsReaderView.ReaderCallback): X5ReaderView {
    return X5ReaderView(TbsReaderView(context, callback))
}


fun previewByX5TbsMiniQBMode(context: Context, path: String, valueCallback: ValueCallback<String>?) {

    val params = HashMap<String, String>()
    params["local"] = "true"

    QbSdk.getMiniQBVersion(context)

    // valueCallback may be null and is handed to QbSdk as is.
    QbSdk.startMiniQBToLoadUrl(context, path, params, valueCallback)
}
