/*
 * View holder whose item view must be an AppApplyItemView; any other view makes the cast at
 * construction throw ClassCastException.
 */
package com.selnotro.atwork.modules.appstore.ui.adapter

import android.view.View

import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.appstore.ui.component.AppApplyItemView

class AppApplyItemVH(itemView: View) : BaseViewHolder(itemView) {

    val appApplyItemView: AppApplyItemView = itemView as AppApplyItemView

}
