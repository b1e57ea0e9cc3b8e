/*
 * Lists a department's employees in ContactListItemView rows. Avatar and title are filled through
 * ContactInfoViewUtil. An info line shows the full path of the employee's first position, or is
 * hidden when there is none.
 */
package com.velbevan.workplus.module.contact.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.orgization.data.EmployeeResult
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.modules.contact.component.ContactListItemView
import com.selnotro.atwork.modules.contact.util.ContactInfoViewUtil

class DepartmentEmployeeAdapter(employeeResults: List<EmployeeResult>) : BaseQuickAdapter<EmployeeResult, DepartmentEmployeeHolder>(employeeResults) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DepartmentEmployeeHolder {
        // mContext is the context field inherited from BaseQuickAdapter.
        return DepartmentEmployeeHolder(ContactListItemView(mContext))
    }

    override fun convert(helper: DepartmentEmployeeHolder?, item: EmployeeResult) {
        helper?.let {
            ContactInfoViewUtil.handleSetDisplayShowItemContactInfo(
                it.contactItem.avatarView, it.contactItem.titleView, item, true, true
            )

            // Only the first position counts. An empty list (per ListUtil.isEmpty), a missing
            // first entry or a null path all yield "", which hides the info line below.
            val primaryPositionFullPath = if (!ListUtil.isEmpty(item.positions)) {
                item.positions.getOrNull(0)?.convertFullNamePath() ?: ""
            } else {
                ""
            }

            // Visibility is set in both branches because rows are reused. A row that showed a path
            // for one employee must be hidden again for an employee without one.
            if (TextUtils.isEmpty(primaryPositionFullPath)) {
                it.contactItem.infoView?.visibility = View.GONE
            } else {
                it.contactItem.infoView?.visibility = View.VISIBLE
                it.contactItem.infoView?.text = primaryPositionFullPath
            }
        }
    }

}
