package com.selnotro.atwork.modules.conversationTab.component

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.selnotro.atwork.R

/**
 * The "more" menu of a file row (forward, download); the caller sets the actions on layoutView.
 * A tap outside closes it.
 */
class FileMorePopWin(activity: Activity, width: Int, height: Int) : PopupWindow(width, height) {

    val layoutView: View = LayoutInflater.from(activity).inflate(R.layout.pop_file_more, null)

    init {
        contentView = layoutView
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
    }
}
