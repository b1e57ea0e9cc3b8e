/*
 * Shows a list of icon drawable resource ids, building each tile in code as an AppIconItemView and
 * passing its id to setIcon when the tile is bound.
 */
package com.selnotro.atwork.modules.androidLauncherIcon.ui.adapter

import android.content.Context
import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.modules.androidLauncherIcon.ui.component.AppIconItemView

class AppIconDisplayAdapter(private val context: Context, appIcons: MutableList<Int>) : BaseQuickAdapter<Int, AppIconVH>(appIcons) {


    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): AppIconVH {
        return AppIconVH(AppIconItemView(context))
    }

    /**
     * A null holder means nothing is bound, and a null item view also skips the bind.
     */
    override fun convert(helper: AppIconVH?, item: Int) {
        helper?.item?.setIcon(item)
    }
}
