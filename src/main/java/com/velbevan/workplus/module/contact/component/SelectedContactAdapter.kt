/*
 * Turns a list of selected contacts into SelectContactHeadItemView rows, and each row is rebuilt
 * through refreshView when it is bound.
 */
package com.velbevan.workplus.module.contact.component

import android.content.Context
import android.view.ViewGroup
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.group.component.SelectContactHeadItemView

class SelectedContactAdapter(private val ctx: Context, selectedList: List<ShowListItem>)
    : BaseQuickAdapter<ShowListItem, SelectedContactVH>(selectedList) {

    override fun convert(helper: SelectedContactVH?, item: ShowListItem?) {
        // A null holder skips the refresh, while a null item is passed on to refreshView
        // unchanged.
        helper?.selectedContactItemView?.refreshView(item)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): SelectedContactVH {
        return SelectedContactVH(SelectContactHeadItemView(ctx))
    }


}
