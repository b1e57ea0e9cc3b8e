/*
 * Shows contact search results as EmployeeNodeItemView rows. The list of IDs not allowed to be
 * selected is given to each view once, in its constructor. The selection control and view range
 * actions are passed again on every bind.
 */
package com.velbevan.workplus.module.contact.adapter

import android.app.Activity
import android.view.ViewGroup

import com.velbevan.workplus.module.contact.component.EmployeeNodeItemView
import com.selnotro.atwork.api.sdk.organization.requstModel.OrganizationViewRangeAction
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.ContactModel
import com.selnotro.atwork.modules.group.module.UserSelectControlAction

class ContactSearchResultAdapter(private val ctx: Activity, selectedList: List<ContactModel>, private val selectControlAction: UserSelectControlAction, private val rangeAction: OrganizationViewRangeAction, private val notAllowSelectedList: ArrayList<String>) : BaseQuickAdapter<ContactModel, SearchResultVH>(selectedList) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): SearchResultVH {
        // Every row view receives the same notAllowSelectedList object.
        return SearchResultVH(EmployeeNodeItemView(ctx, notAllowSelectedList))
    }

    override fun convert(helper: SearchResultVH?, item: ContactModel) {
        // Binding is skipped when the holder or its employeeItemView is null. In that case the row
        // keeps whatever it showed before.
        helper?.let { vh ->
            vh.employeeItemView?.let {
                it.setNodeData(item, selectControlAction, rangeAction)
            }
        }
    }
}
