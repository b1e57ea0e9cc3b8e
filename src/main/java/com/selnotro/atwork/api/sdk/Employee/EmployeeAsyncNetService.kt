package com.selnotro.atwork.api.sdk.Employee

import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.infrastructure.model.Employee

/** The answers of the employee queries that run in the background. */
class EmployeeAsyncNetService private constructor() {

    /** Hears, on the main thread, the employee that was asked for, or why it could not be had. */
    interface QueryEmployeeInfoListener : BaseNetWorkListener<Employee>

    companion object {
        private val sInstance = EmployeeAsyncNetService()

        @JvmStatic
        fun getInstance(): EmployeeAsyncNetService = sInstance
    }
}
