package com.selnotro.atwork.api.sdk.Employee

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.Employee.requestModel.SearchEmployeePost
import com.selnotro.atwork.api.sdk.Employee.responseModel.QueryEmployeeListResponse
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/** Blocking requests about employees; call them off the main thread. */
class EmployeeSyncNetService private constructor() {

    /** The answer of an employee query: the envelope with the employee as its result. */
    class QueryEmployeeResponse : BasicResponseJSON() {
        @SerializedName("result")
        @JvmField
        var employee: Employee? = null
    }

    /**
     * Every employee of the organisation (all its departments, from the root down), in the
     * server's order; empty when the request fails.
     */
    fun queryOrgEmployeesSync(context: Context, orgCode: String): List<Employee> {
        val employees = ArrayList<Employee>()
        do {
            val url = String.format(
                UrlConstantManager.getInstance().V2_queryRecursionEmployeeByOrgIdUrl(),
                orgCode, orgCode, false, true, false, PAGE_LIMIT, employees.size, false,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context)
            )
            val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
            if (!httpResult.isNetSuccess) {
                return emptyList()
            }
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, QueryEmployeeListResponse::class.java))
            if (!httpResult.isRequestSuccess) {
                return emptyList()
            }
            val page = (httpResult.resultResponse as QueryEmployeeListResponse).employeeList
            employees.addAll(page)
            // a full page may have more after it
        } while (page.size == PAGE_LIMIT)
        return employees
    }

    /** The user's employee record in the organisation; null when the request fails or there is none. */
    fun queryEmployeeSync(context: Context, userId: String, orgCode: String): Employee? {
        val url = String.format(
            UrlConstantManager.getInstance().queryEmployeeUrl,
            orgCode,
            userId,
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        )
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (!httpResult.isNetSuccess) {
            return null
        }
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, QueryEmployeeResponse::class.java))
        if (!httpResult.isRequestSuccess) {
            return null
        }
        return (httpResult.resultResponse as QueryEmployeeResponse).employee?.takeUnless { it.userId.isNullOrEmpty() }
    }

    /** Searches the employees of the post's organisations; the answer is left unparsed. */
    fun searchEmployees(context: Context?, post: SearchEmployeePost): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().searchEmployeesUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        return HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(post))
    }

    companion object {
        private const val PAGE_LIMIT = 1000
        private val sInstance = EmployeeSyncNetService()

        @JvmStatic
        fun getInstance(): EmployeeSyncNetService = sInstance
    }
}
