package com.selnotro.atwork.utils.selecttext

import android.widget.TextView

/** What a [SelectWorker] tells about its selection. */
interface OnSelectListener {
    /** The text view's list scrolls: [scrollShow] false while it moves, true once it rests. */
    fun onScrolling(scrollShow: Boolean)

    /** The whole text is selected: the message's own actions are offered. */
    fun onSelectAllPopShow(anchor: TextView, selectionInfo: SelectionInfo)

    fun onSelectAllPopDismiss()

    /** A part of the text is selected: the actions on the selected text are offered. */
    fun onSelectPopShow(anchor: TextView, selectionInfo: SelectionInfo)

    fun onSelectPopDismiss()
}
