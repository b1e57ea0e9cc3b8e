package com.velbevan.workplus.module.contact.component

import android.view.View
import com.selnotro.atwork.modules.group.component.SelectContactHeadItemView
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

/** Holder of one crumb of the organisation path. */
class NodePathVH(itemView: View) : BaseViewHolder(itemView) {
    val nodePathItem: NodePathItem? = itemView as? NodePathItem
}

/** Holder of one picked contact in the strip of picked contacts. */
class SelectedContactVH(itemView: View) : BaseViewHolder(itemView) {
    val selectedContactItemView: SelectContactHeadItemView? = itemView as? SelectContactHeadItemView
}
