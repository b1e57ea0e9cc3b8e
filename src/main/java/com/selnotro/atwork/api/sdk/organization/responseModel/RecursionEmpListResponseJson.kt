/*
 * Gson fills empList from the JSON "result" array; when that key is absent, the list stays empty
 * rather than null.
 */
package com.selnotro.atwork.api.sdk.organization.responseModel

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.Employee

/** Every employee under a node, its sub-organisations' included. */
class RecursionEmpListResponseJson : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var empList: MutableList<Employee> = ArrayList()
}
