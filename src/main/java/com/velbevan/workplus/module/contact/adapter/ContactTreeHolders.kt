package com.velbevan.workplus.module.contact.adapter

import android.view.View
import com.selnotro.atwork.modules.contact.component.ContactListItemView
import com.velbevan.workplus.module.contact.component.BaseNodeItemView
import com.velbevan.workplus.module.contact.component.EmployeeNodeItemView
import com.velbevan.workplus.module.contact.component.NodePathItemView
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

/** Holder of one row of the organisation tree. */
class EmployeeTreeVH(itemView: View) : BaseViewHolder(itemView) {
    val baseView: BaseNodeItemView? = itemView as? BaseNodeItemView
}

/** Holder of one employee found by a search. */
class SearchResultVH(itemView: View) : BaseViewHolder(itemView) {
    val employeeItemView: EmployeeNodeItemView? = itemView as? EmployeeNodeItemView
}

/** Holder of one department of a department's path. */
class DepartmentNodeHolder(itemView: View) : BaseViewHolder(itemView) {
    val departmentNodeItem: NodePathItemView? = itemView as? NodePathItemView
}

/** Holder of one employee of a department. */
class DepartmentEmployeeHolder(itemView: View) : BaseViewHolder(itemView) {
    val contactItem: ContactListItemView = itemView as ContactListItemView
}
