/*
 * Wraps three blocking network lookups for the contact organization tree as cold Kotlin Flows: one
 * level of nodes under a node, all employees under a node recursively, and a keyword employee
 * search. Each flow builds a request from an OrganizationViewRangeAction, where rank view is
 * always the inverse of select mode. It then calls a synchronous service and emits a single value
 * when the call succeeds. The first two flows throw an exception built from the failed HTTP
 * result, while the search ends without emitting. No work happens until a collector starts the
 * flow.
 */
package com.velbevan.workplus.module.contact.repository

import android.content.Context
import android.text.TextUtils
import com.velbevan.db.service.repository.OrganizationRepository
import com.velbevan.threadGear.DbThreadPoolExecutor
import com.velbevan.workplus.module.contact.utlis.assembleOrganizationList
import com.selnotro.atwork.api.sdk.Employee.EmployeeSyncNetService
import com.selnotro.atwork.api.sdk.Employee.requestModel.SearchEmployeePost
import com.selnotro.atwork.api.sdk.Employee.responseModel.QueryEmployeeListResponse
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.organization.guessEmployeeViewType
import com.selnotro.atwork.api.sdk.organization.guessFilterChatSenior
import com.selnotro.atwork.api.sdk.organization.OrganizationSyncNetService
import com.selnotro.atwork.api.sdk.organization.requstModel.OrganizationViewRangeAction
import com.selnotro.atwork.api.sdk.organization.requstModel.QueryOrganizationViewRequest
import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeesTreeResponseJson
import com.selnotro.atwork.api.sdk.organization.responseModel.RecursionEmpListResponseJson
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.extension.appContext
import com.selnotro.atwork.modules.contact.util.EmpSeniorHelper
import com.selnotro.atwork.modules.organization.service.manager.DeptManager
import com.w6s.ctxApp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class EmployeeTreeRepository {
    /**
     * Emits the child nodes of nodeId paired with the constant 3, after assembleOrganizationList
     * has processed them with the given level.
     */
    fun queryUserOrgAndEmployeeCompat(orgCode: String, nodeId: String,level:Int, range: OrganizationViewRangeAction): Flow<Pair<Int, ArrayList<OrganizationResult>>> {
        return flow {
            // Computed once, so the request and the cache update below use the same filter.
            val filterSenior = EmpSeniorHelper.getFilterSeniorAction(appContext, range, orgCode)

            val queryOrganizationViewRequest = QueryOrganizationViewRequest()
            queryOrganizationViewRequest.setOrgCode(orgCode)
            queryOrganizationViewRequest.setOrgId(nodeId)
            queryOrganizationViewRequest.setFilterSenior(filterSenior)
            queryOrganizationViewRequest.setFilterRank(true)
            queryOrganizationViewRequest.setRankView(!range.isSelectMode)
            queryOrganizationViewRequest.setQueryOrgViewRange(range)


            // node id "-1" is queried by org code, any other node by its org id
            val result: HttpResult = if (nodeId == "-1") {
                OrganizationSyncNetService.getInstance().queryOrganizationViewByCode(appContext, queryOrganizationViewRequest)
            } else {
                OrganizationSyncNetService.getInstance().queryOrganizationViewByOrgId(appContext, queryOrganizationViewRequest)
            }
            // Throwing inside flow surfaces the failure to the collector, for example through a
            // catch operator.
            if (!result.isRequestSuccess) {
                throw NetworkHttpResultErrorHandler.toException(result)
            }

            // The cast relies on the service storing an EmployeesTreeResponseJson as the response
            // of a successful call.
            val listResult = (result.resultResponse as EmployeesTreeResponseJson).result
            if (range.havingLocalFeature()) {
                // The cache write is queued on the DB pool and not awaited, so the emit below can
                // run before the write finishes.
                DbThreadPoolExecutor.getInstance().execute (Runnable {
                    val isRankView = !range.isSelectMode
                    DeptManager.updateDeptsDbSync(nodeId, filterSenior, isRankView, listResult);
                })
            }

            assembleOrganizationList(listResult,level)

            // The copy holds the same elements as listResult, after assembly has run on them.
            val array = ArrayList<OrganizationResult>()
            array.addAll(listResult)
            emit(Pair(3,array))
        }
    }
    /**
     * Fetches employees under nodeId recursively with one GET request capped at range.limit.
     * Unless the range asks to hide the current user, the list is emitted as returned.
     */
    fun queryEmployeeRecursion(orgCode: String, nodeId: String,range:OrganizationViewRangeAction): Flow<List<Employee>> {
        return flow {
            val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(appContext)
            val filterSenior = EmpSeniorHelper.getFilterSeniorAction(appContext, range, orgCode)
            val rankView = !range.isSelectMode
            // The view type is resolved with true as its second argument, and the chat-senior
            // filter is derived from that resolved type.
            val employeeViewType =  guessEmployeeViewType(range.employeeViewType, true, rankView)
            val queryFilterChatSenior = guessFilterChatSenior(range.filterChatSenior, employeeViewType)

            // The positional arguments must match the order of the template's placeholders, so
            // changing either side alone shifts every later value.
            var url = String.format(UrlConstantManager.getInstance().V2_queryRecursionEmployeeByOrgIdUrl(), orgCode,nodeId, filterSenior, true, rankView, range.limit,0, queryFilterChatSenior, accessToken)
            // The view type parameter is appended only when it is non-empty, so an empty or null
            // type adds nothing to the URL.
            if (!TextUtils.isEmpty(employeeViewType)) {
                url += "&employee_view_type=$employeeViewType"
            }
            // The de-duplicated URL is always built, but it is requested only when
            // AtworkConfig.DUPLICATE_REMOVAL is set.
            val newUrlParams = UrlConstantManager.getInstance().appendApiWithduplicate_removal(url, true)
            val resultByHttps = if (AtworkConfig.DUPLICATE_REMOVAL) {
                HttpURLConnectionComponent.getInstance().getHttp(newUrlParams)
            } else {
                HttpURLConnectionComponent.getInstance().getHttp(url)
            }
            if (!resultByHttps.isNetSuccess) {
                throw NetworkHttpResultErrorHandler.toException(resultByHttps)

            }

            // The raw body is parsed and stored back on the result, so resultResponse can be cast
            // on the next line.
            resultByHttps.result(NetGsonHelper.fromNetJson(resultByHttps.result, RecursionEmpListResponseJson::class.java))
            val empList = (resultByHttps.resultResponse as RecursionEmpListResponseJson).empList
            // Only the first entry matching the current user is removed. For example, [A, me, B]
            // becomes [A, B].
            if (range.isSuggestiveHideMe) {
                val empMe = empList.firstOrNull {
                    User.isYou(ctxApp, it.userId)
                }

                if (null != empMe) {
                    empList.remove(empMe)
                }
            }
            emit(empList)
        }
    }

    /**
     * Searches employees by keyword across the given org codes, or across the login org codes when
     * none are given.
     */
    fun searchEmployeesRemote(context: Context?, orgCodeList: List<String>?, searchKeyValue: String?, rangeAction: OrganizationViewRangeAction): Flow<List<Employee>> {
        return flow {
            var orgCodeList = orgCodeList


            val resolvedOrgCodes: MutableList<String> = ArrayList()
            // A null or empty orgCodeList falls back to the org codes of the logged-in user.
            if (ListUtil.isEmpty(orgCodeList)) {
                val listResult = OrganizationRepository.getInstance().queryLoginOrgCodeListSync(context)
                resolvedOrgCodes.addAll(listResult)
            } else {
                resolvedOrgCodes.addAll(orgCodeList!!)
            }

            // The senior filter needs a single org. If exactly one code is resolved, such as
            // ["x"], then "x" is used; zero or several codes use the current org instead.
            val orgCode = if (1 == resolvedOrgCodes.size) resolvedOrgCodes[0] else PersonalShareInfo.getInstance().getCurrentOrg(context)

            orgCodeList = resolvedOrgCodes

            val searchEmployeePost = SearchEmployeePost()
            searchEmployeePost.mOrgCode = orgCodeList
            searchEmployeePost.query = searchKeyValue
            searchEmployeePost.filterSenior  = EmpSeniorHelper.getFilterSeniorAction(context, rangeAction, orgCode)
            searchEmployeePost.mViewAcl = rangeAction.viewAcl
            searchEmployeePost.mFilterRank = true
            searchEmployeePost.mRankView = !rangeAction.isSelectMode
            searchEmployeePost.mFilterChatSenior = rangeAction.filterChatSenior
            searchEmployeePost.mEmployeeViewType = rangeAction.employeeViewType
            // Runs after every field is set, so it sees the complete request.
            searchEmployeePost.checkParams()



            val result = EmployeeSyncNetService.getInstance().searchEmployees(context,  searchEmployeePost)
            // Unlike the other two flows, a network failure here completes the flow with no
            // emission and no exception.
            if (!result.isNetSuccess) {
                return@flow
            }


            result.result(NetGsonHelper.fromNetJson(result.result, QueryEmployeeListResponse::class.java))
            val employeeList = (result.resultResponse as QueryEmployeeListResponse).employeeList
            emit(employeeList)
        }
    }
}
