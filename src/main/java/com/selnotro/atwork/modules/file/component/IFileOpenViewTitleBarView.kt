package com.selnotro.atwork.modules.file.component

import android.widget.ImageView
import android.widget.TextView

/** The views of a file screen's title bar that FileOpenViewTitleBarPresenter drives. */
interface IFileOpenViewTitleBarView {
    fun tvTitle(): TextView
    fun ivMore(): ImageView
    fun ivBack(): ImageView
}
