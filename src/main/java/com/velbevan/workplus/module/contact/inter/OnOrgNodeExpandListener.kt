package com.velbevan.workplus.module.contact.inter

import com.selnotro.atwork.infrastructure.model.ContactModel
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult

/** Hears a row of the organisation tree: an organisation opened, or a row tapped. */
interface OnOrgNodeExpandListener {
    fun onExpand(contactModel: OrganizationResult)

    fun onItemClick(contactModel: ContactModel)
}
