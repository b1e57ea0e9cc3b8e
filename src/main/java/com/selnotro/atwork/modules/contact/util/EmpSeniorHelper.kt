package com.selnotro.atwork.modules.contact.util

import android.content.Context
import com.selnotro.atwork.api.sdk.organization.requstModel.OrganizationViewRangeAction

/** Whether the seniors of an organisation are hidden in a view of it. */
object EmpSeniorHelper {

    /** Hidden when the view asks for it (e.g. picking contacts for a chat); the server applies the organisation's own rules. */
    @JvmStatic
    fun getFilterSeniorAction(context: Context?, range: OrganizationViewRangeAction, orgCode: String?): Boolean = range.isMandatoryFilterSenior
}
