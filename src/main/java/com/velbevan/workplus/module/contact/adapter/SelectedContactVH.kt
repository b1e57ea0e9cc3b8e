package com.velbevan.workplus.module.contact.adapter

import android.view.View

import com.velbevan.workplus.module.contact.component.CheckSelectedContactItemView
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

/** Holder of one selected-contact row; null when the row view is not a CheckSelectedContactItemView. */
class SelectedContactVH(itemView: View) : BaseViewHolder(itemView) {
    val selectedContactItemView: CheckSelectedContactItemView? = itemView as? CheckSelectedContactItemView
}
