/*
 * Binds a list card's items through BaseQuickAdapter. Every row is a WorkbenchListCard1ItemView
 * built in code rather than inflated from a layout, and convert hands the item to that view's
 * refreshView.
 */
package com.selnotro.atwork.modules.workbench.adapter

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListItem
import com.selnotro.atwork.modules.workbench.component.WorkbenchListCard1ItemView

/** The items of a list card, each a WorkbenchListCard1ItemView built in code. */
class WorkbenchList0Adapter(itemList: MutableList<WorkbenchListItem>) : BaseQuickAdapter<WorkbenchListItem, BaseViewHolder>(itemList) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(WorkbenchListCard1ItemView(parent.context))
    }

    /**
     * A null holder, or a holder whose view is of another type, is skipped.
     */
    override fun convert(helper: BaseViewHolder?, item: WorkbenchListItem) {
        (helper?.itemView as? WorkbenchListCard1ItemView)?.refreshView(item)
    }
}
