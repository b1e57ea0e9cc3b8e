/*
 * Wraps an InformationNumberContentItemView for content rows. The cast throws if any other view is
 * passed in, so the adapter creates it only with that view.
 */
package com.selnotro.atwork.modules.setting.adapter

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.modules.setting.component.InformationNumberContentItemView

class InformationNumberContentItemVH(itemView: View) : BaseViewHolder(itemView){
    val informationNumberContentItemView = itemView as InformationNumberContentItemView
}
