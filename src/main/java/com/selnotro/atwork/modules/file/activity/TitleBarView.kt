package com.selnotro.atwork.modules.file.activity

import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.modules.file.component.IFileOpenViewTitleBarView
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding

/** The common title bar as the file screens' title bar: its title, its right image as "more". */
class TitleBarView(private val binding: TitleBarCommonBinding) : IFileOpenViewTitleBarView {
    override fun tvTitle(): TextView = binding.titleBarCommonTitle
    override fun ivMore(): ImageView = binding.titleBarCommonRightImg
    override fun ivBack(): ImageView = binding.titleBarCommonBack
}
