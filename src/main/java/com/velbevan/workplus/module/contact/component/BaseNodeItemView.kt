/*
 * Defines the contract that organisation-tree row views implement, so that EmployeeTreeVH can bind
 * a row with one call.
 */
package com.velbevan.workplus.module.contact.component

import com.selnotro.atwork.api.sdk.organization.requstModel.OrganizationViewRangeAction
import com.selnotro.atwork.infrastructure.model.ContactModel
import com.selnotro.atwork.modules.group.module.UserSelectControlAction

/** A row of the organisation tree. */
interface BaseNodeItemView {
    /**
     * Binds the row to the contact, together with the picking rules and the visible range.
     */
    fun setNodeData(model: ContactModel, selectAction: UserSelectControlAction, range: OrganizationViewRangeAction)
}
