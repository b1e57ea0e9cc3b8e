package com.selnotro.atwork.modules.androidLauncherIcon.ui.adapter

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.androidLauncherIcon.ui.component.AppIconItemView

class AppIconVH(itemView: View) : BaseViewHolder(itemView) {

    val item: AppIconItemView? = itemView as? AppIconItemView
}
