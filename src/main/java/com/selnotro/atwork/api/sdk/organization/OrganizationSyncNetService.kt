/*
 * Both public queries build the organisation view URL from the request and its range, GET it on
 * the calling thread, and parse the body into EmployeesTreeResponseJson when the call succeeded;
 * they differ only in the node id, which is the org code or the org id. guessEmployeeViewType is
 * run once and its result feeds both the URL parameter and guessFilterChatSenior.
 */
package com.selnotro.atwork.api.sdk.organization

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.organization.requstModel.QueryOrganizationViewRequest
import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeesTreeResponseJson
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/** Blocking queries of the organisation tree; call them off the main thread. */
class OrganizationSyncNetService private constructor() {

    /** The root node of the request's organisation, with a page of its sub-organisations and employees. */
    fun queryOrganizationViewByCode(context: Context, request: QueryOrganizationViewRequest): HttpResult =
        query(context, request, request.orgCode)

    /** The request's node, with a page of its sub-organisations and employees. */
    fun queryOrganizationViewByOrgId(context: Context, request: QueryOrganizationViewRequest): HttpResult =
        query(context, request, request.orgId)

    private fun query(context: Context, request: QueryOrganizationViewRequest, nodeId: String): HttpResult {
        val range = request.range
        val employeeViewType = guessEmployeeViewType(range.employeeViewType, request.filterRank, request.rankView)
        // The format arguments follow the order of organizationViewUrl's placeholders, so adding
        // or moving a parameter means changing both together.
        val url = String.format(
            UrlConstantManager.getInstance().organizationViewUrl, request.orgCode, nodeId, request.filterSenior,
            request.filterRank, request.rankView, range.orgSkip, range.employeeSkip, range.limit,
            guessFilterChatSenior(range.filterChatSenior, employeeViewType), LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        ) + (employeeViewType?.let { "&employee_view_type=$it" } ?: "")
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        // On failure, result keeps the raw body and is not parsed.
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, EmployeesTreeResponseJson::class.java))
        }
        return httpResult
    }

    companion object {
        /**
         * Holds no fields, so callers on any thread share this one instance.
         */
        private val sInstance = OrganizationSyncNetService()

        @JvmStatic
        fun getInstance(): OrganizationSyncNetService = sInstance
    }
}
