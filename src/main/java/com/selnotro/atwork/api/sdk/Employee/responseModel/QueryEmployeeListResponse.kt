package com.selnotro.atwork.api.sdk.Employee.responseModel

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.Employee

/** The answer of an employee list query: the envelope with the employees as its result. */
class QueryEmployeeListResponse : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var employeeList: MutableList<Employee> = ArrayList()
}
