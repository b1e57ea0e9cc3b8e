/*
 * Wraps a TbsReaderView as an IX5ReaderView: exposes it as a View, opens a file only after preOpen
 * accepts its extension, and forwards onStop.
 */
package com.velbevan.workplus.file.office.x5.sdk

import android.os.Bundle
import android.view.View
import com.velbevan.workplus.file.office.x5.model.IX5ReaderView
import com.tencent.smtt.sdk.TbsReaderView

class X5ReaderView(private val tbsReaderView: TbsReaderView) : IX5ReaderView {

    fun getView(): View {
        return tbsReaderView
    }

    fun openFile(filePath: String, tempPath: String) {
        val bundle = Bundle()
        bundle.putString("filePath", filePath)
        bundle.putString("tempPath", tempPath)
        if (tbsReaderView.preOpen(parseFormat(filePath), false)) {
            tbsReaderView.openFile(bundle)
        }
    }

    override fun onStop() {
        tbsReaderView.onStop()
    }

    private fun parseFormat(fileName: String): String {
        // Takes the text after the last dot, e.g. "a/report.docx" gives "docx"; with no dot,
        // lastIndexOf returns -1, so the whole string is returned.
        return fileName.substring(fileName.lastIndexOf(".") + 1)
    }
}
