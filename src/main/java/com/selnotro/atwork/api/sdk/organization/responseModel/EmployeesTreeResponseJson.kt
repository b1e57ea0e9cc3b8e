package com.selnotro.atwork.api.sdk.organization.responseModel

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult

/** A node of the organisation tree as queried: the node with its sub-organisations and employees. */
class EmployeesTreeResponseJson : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: MutableList<OrganizationResult> = ArrayList()
}
