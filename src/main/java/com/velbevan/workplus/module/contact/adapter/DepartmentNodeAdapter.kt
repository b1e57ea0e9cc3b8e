/*
 * Displays a path of organization nodes, with each row a NodePathItemView labelled with the node's
 * name.
 */
package com.velbevan.workplus.module.contact.adapter

import android.view.ViewGroup

import com.velbevan.workplus.module.contact.component.NodePathItemView
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult

class DepartmentNodeAdapter(nodeList: List<OrganizationResult>) : BaseQuickAdapter<OrganizationResult, DepartmentNodeHolder>(nodeList) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DepartmentNodeHolder {
        return DepartmentNodeHolder(NodePathItemView(mContext))
    }

    override fun convert(helper: DepartmentNodeHolder?, item: OrganizationResult) {
        // If the holder or its item view is null, the row is not updated.
        helper?.departmentNodeItem?.setNodeName(item.name)
    }
}
