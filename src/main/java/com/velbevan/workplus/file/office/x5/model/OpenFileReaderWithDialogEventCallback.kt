package com.velbevan.workplus.file.office.x5.model

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Events of the X5 reader that opens a file in its own window: opened (with the window's views,
 * so the host can dress its title bar), and closed.
 */
interface OpenFileReaderWithDialogEventCallback {

    fun fileReaderOpened(decorView: View, titleBarView: ViewGroup, titleText: TextView, backView: View?)

    fun onFileReaderClosed()
}
