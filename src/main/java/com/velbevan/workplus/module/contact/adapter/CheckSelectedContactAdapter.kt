/*
 * Lists the contacts currently selected, with one CheckSelectedContactItemView per row. Each row
 * is filled from its ShowListItem and given the adapter's remove listener, so removal is handled
 * outside this adapter.
 */
package com.velbevan.workplus.module.contact.adapter

import android.content.Context
import android.view.ViewGroup

import com.velbevan.workplus.module.contact.component.CheckSelectedContactItemView
import com.velbevan.workplus.module.contact.inter.OnSelectedContactRemoveListener
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.ShowListItem

class CheckSelectedContactAdapter(private val ctx: Context, selectedList: List<ShowListItem>, private val listener: OnSelectedContactRemoveListener?) : BaseQuickAdapter<ShowListItem, SelectedContactVH>(selectedList) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): SelectedContactVH {
        // The row view is built in code with the adapter's context rather than inflated into
        // parent.
        return SelectedContactVH(CheckSelectedContactItemView(ctx))
    }

    override fun convert(helper: SelectedContactVH?, item: ShowListItem) {
        // A null holder or item view leaves the row unbound. A null listener is passed through as
        // is.
        helper?.let { vh ->
            vh.selectedContactItemView?.let {
                it.showContactData(item, listener)
            }
        }
    }
}
