/*
 * Renders a mixed list of organization and employee nodes from ContactModel items.
 * getDefItemViewType maps Organization items to type 0 and everything else to 1.
 * onCreateDefViewHolder builds the matching view, and convert binds each item with the shared
 * selection and range actions. The expand listener is copied into a view only when it is created,
 * so views made before setOnExpandOrgListener is called keep the old value.
 */
package com.velbevan.workplus.module.contact.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.velbevan.workplus.module.contact.component.EmployeeNodeItemView
import com.velbevan.workplus.module.contact.component.OrganizationNodeItemView
import com.velbevan.workplus.module.contact.inter.OnOrgNodeExpandListener
import com.selnotro.atwork.api.sdk.organization.requstModel.OrganizationViewRangeAction
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.ContactModel
import com.selnotro.atwork.modules.group.module.UserSelectControlAction

class EmployeeTreeAdapter(private val activity: Activity, private var contacts: ArrayList<ContactModel>, private val selectAction: UserSelectControlAction, private val rangeAction: OrganizationViewRangeAction, private val notAllowSelectedList: ArrayList<String>)
    : BaseQuickAdapter<ContactModel, EmployeeTreeVH>(contacts) {

    /**
     * Stays null until setOnExpandOrgListener is called. A null value is also copied into new
     * views.
     */
    private var onExpandOrgListener: OnOrgNodeExpandListener? = null

    override fun convert(helper: EmployeeTreeVH?, item: ContactModel) {
        helper?.let {
            // Both view types are bound the same way. The view built in onCreateDefViewHolder
            // decides how the item is drawn.
            it.baseView?.setNodeData(item, selectAction, rangeAction)
        }
    }

    fun setOnExpandOrgListener(onExpandOrgListener: OnOrgNodeExpandListener?){
        this@EmployeeTreeAdapter.onExpandOrgListener = onExpandOrgListener
    }

    // view type 0: organization node, 1: employee node
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): EmployeeTreeVH {
        val baseView: RelativeLayout

        if (viewType == 0) {
            baseView = OrganizationNodeItemView(activity, notAllowSelectedList).apply {
                onExpandListener = onExpandOrgListener
            }
        } else {
            // Employee rows receive the same expand listener as organization rows.
            baseView = EmployeeNodeItemView(activity, notAllowSelectedList).apply {
                onExpandListener = onExpandOrgListener
            }
        }


        return EmployeeTreeVH(baseView)
    }

    override fun getDefItemViewType(position: Int): Int {
        // For example, an Organization item returns 0 and gets an OrganizationNodeItemView. Any
        // other type, or a position where getItem returns null, falls through to 1 and gets an
        // EmployeeNodeItemView.
        getItem(position)?.let {
            if(ContactModel.ContactType.Organization == it.type()){
                return 0
            }
        }

        return 1
    }

}
