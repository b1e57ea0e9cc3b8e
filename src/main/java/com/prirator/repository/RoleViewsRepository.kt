/*
 * Wraps the document-role endpoints of DocsApiService as suspend calls that show a loading dialog,
 * call the service, hide the dialog, and turn the parsed result or a DocError into a return value.
 * roleViews is the shared, observable state: getRoleViews fills it off the main thread,
 * deleteRoleView edits it in place, and resetRoleView and extensionByOps reload it after a
 * success. Delete and reset first write ops and a JSON params body into the caller's DocCommonReq,
 * then send that request through authorizationToMember. Reset builds its body from the loaded
 * roleViews, so getRoleViews must have succeeded before it is called.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.model.employee.Position
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.google.gson.Gson
import com.prirator.api.DocsApiService
import com.prirator.api.request.Authorizations
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocRolesMetaData
import com.prirator.api.request.DocRolesOpsReq
import com.prirator.api.resp.DocRolesResp
import com.prirator.api.resp.RoleViewsResp
import com.prirator.exception.DocError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class RoleViewsRepository : BaseRepository() {

    /**
     * Holds the role views shown to observers. It is written with postValue from the IO thread and
     * with value from the main thread, and it is read by deleteRoleView and resetParams.
     */
    val roleViews = MediatorLiveData<RoleViewsResp.Result>()

    /**
     * Cached role list. A non-empty list here short-circuits getAllRoles.
     */
    private val allRoles = ArrayList<DocRolesResp.Result>()

    suspend fun getAllRoles(req: DocCommonReq): ArrayList<DocRolesResp.Result> {
        // 0.避免产生多余请求
        if (!ListUtil.isEmpty(allRoles)) {
            // Returns the same list instance, so callers share it rather than getting a copy.
            return allRoles
        }

        // 1.显示加载弹窗
        showLoadingDialog(req.activity)
        // 2.请求接口
        val result = DocsApiService.getInstance().getAllRoles(req)
        // 3.隐藏加载弹窗
        dismissLoadingDialog()
        // 4.请求成功，返回角色列表，请求失败，打印日志，给出默认值
        try {
            parseHttpResult(result, DocRolesResp::class.java)
            // Any entry whose docRole property is "owner" is dropped from the returned list. If
            // there is none, find yields null and remove(null) leaves the list unchanged.
            return (result.resultResponse as DocRolesResp)
                    .result
                    .apply {
                        // 移除所有者
                        remove(find { it.docRole.property == "owner" })
                    }
        } catch (docError: DocError) {
            // The error is only logged. The caller gets the cached list instead, which may be
            // empty.
            LogUtil.e(docError)
            return allRoles
        }
    }


    suspend fun authorizationToMember(req: DocCommonReq, docRoleType: String): Int {
        // 1.显示加载弹窗
        showLoadingDialog(req.activity)
        // 2.请求接口
        val result = DocsApiService.getInstance().authorizationToMember(req, docRoleType)
        // 3.隐藏加载弹窗
        dismissLoadingDialog()
        // 4.请求成功
        if (result.isNetSuccess) {
            // Only reached when the network call succeeded. The status comes from the raw result
            // body, and -1 below covers network failure.
            return NetWorkHttpResultHelper.getResultStatus(result.result)
        }
        // 5.请求失败
        return -1
    }

    suspend fun getRoleViews(request: DocCommonReq, checkRoleType: String) {
        // Runs the whole call on the IO dispatcher, so the caller's thread is not blocked.
        withContext(Dispatchers.IO) {
            // 在IO线程获取成员列表并更新数据
            val result = DocsApiService.getInstance().getRoleViews(request, checkRoleType)
            try {
                parseHttpResult(result, RoleViewsResp::class.java)
                // postValue is needed because this runs off the main thread, where setting value
                // directly is not allowed.
                roleViews.postValue((result.resultResponse as RoleViewsResp).result)
            } catch (docError: DocError) {
                // On failure roleViews keeps its previous value.
                LogUtil.e(docError)
            }
        }
    }

    // 删除成员
    suspend fun deleteRoleView(request: DocCommonReq, docRoleType: String, node: RoleViewsResp.DocRoleNode): Boolean {
        // Returns false before touching the request when no role views are loaded yet.
        val data = roleViews.value ?: return false
        // 1.封装删除参数
        deleteParams(request, node)
        // 2.显示加载弹窗
        showLoadingDialog(request.activity)
        // 3.请求接口
        val result = DocsApiService.getInstance().authorizationToMember(request, docRoleType)
        // 4.隐藏加载弹窗
        dismissLoadingDialog()
        // 5.请求成功返回true，请求失败返回false
        try {
            parseHttpResult(result)
            // Switches to Main because roleViews.value is set directly below.
            withContext(Dispatchers.Main) {
                // 6.更新数据
                data.nodes.remove(data.nodes.find {
                    // A node matches only when both id and roleId match. If nothing matches,
                    // remove(null) changes nothing.
                    it.id == node.id && it.roleId == node.roleId
                })
                // Re-assigns the same, now mutated object so observers are notified.
                roleViews.value = data
            }
        } catch (docError: DocError) {
            return false
        }
        return true
    }

    // 重置角色
    suspend fun resetRoleView(request: DocCommonReq, docRoleType: String, node: RoleViewsResp.DocRoleNode, resetRoleId: String): Boolean {
        // 1.封装重置参数
        resetParams(request, node, resetRoleId)
        // 2.显示加载弹窗
        showLoadingDialog(request.activity)
        // 3.请求接口
        val result = DocsApiService.getInstance().authorizationToMember(request, docRoleType)
        // 4.隐藏加载弹窗
        dismissLoadingDialog()
        // 5.请求成功返回true，请求失败返回false
        try {
            parseHttpResult(result)
            // getRoleViews moves itself to IO. It swallows its own DocError, so true is returned
            // even if the reload fails.
            withContext(Dispatchers.Main) {
                // 6.重新获取
                getRoleViews(request, docRoleType)
            }
        } catch (docError: DocError) {
            return false
        }
        return true
    }


    // 扩展权限
    suspend fun extensionByOps(request: DocCommonReq, checkRoleType: String): Boolean {
        // 1.显示加载弹窗
        showLoadingDialog(request.activity)
        // 2.封装表单
        val jsonObject = JSONObject()
        // 3.添加到请求里面
        request.params = jsonObject.toString()
        // Only params is replaced, with an empty JSON object. req.ops keeps whatever value the
        // request already carries.
        val result = DocsApiService.getInstance().authorizationToMember(request, checkRoleType)
        // 4.隐藏加载弹窗
        dismissLoadingDialog()
        // 5.请求成功返回true，请求失败返回false
        try {
            parseHttpResult(result)
            withContext(Dispatchers.Main) {
                // 6.重新获取
                getRoleViews(request, checkRoleType)
            }
        } catch (docError: DocError) {
            return false
        }
        return true
    }

    /**
     * Builds a "remove" body for one node. An employee node needs at least one position, since
     * positions[0] is read.
     */
    private fun deleteParams(req: DocCommonReq, deleteNode: RoleViewsResp.DocRoleNode) {
        req.ops = "remove"
        val docRolesOpsReq = DocRolesOpsReq()
        docRolesOpsReq.roleId = deleteNode.roleId
        val metaData = DocRolesMetaData()
        // Employee scope is the first position's path followed by userId, and the metadata type is
        // 1.
        if (deleteNode.type == "employee") {
            docRolesOpsReq.scopes.add(deleteNode.positions[0].path + deleteNode.userId)
            metaData.scope = deleteNode.positions[0].path + deleteNode.userId
            metaData.metadata = deleteNode.positions[0].fullNamePath
            metaData.type = 1
        }
        // Org scope is the node's own path, and the metadata type is 2. For any other type, scopes
        // stays empty and metaData keeps its defaults.
        if (deleteNode.type == "org") {
            docRolesOpsReq.scopes.add(deleteNode.path)
            metaData.scope = deleteNode.path
            metaData.metadata = deleteNode.fullNamePath
            metaData.type = 2
        }
        docRolesOpsReq.metadatas.add(metaData)
        val json = Gson().toJson(docRolesOpsReq)
        req.params = json
    }

    private fun resetParams(req: DocCommonReq, resetNode: RoleViewsResp.DocRoleNode, resetRoleId: String) {
        req.ops = "reset"
        val authorization = Authorizations()
        val metaData = DocRolesMetaData()
        val map = HashMap<String, ArrayList<String>>()
        // Throws if roleViews has not been loaded yet. Groups the reset node under resetRoleId
        // without changing the node, so it is counted under its new role. Every non-owner node's scope is
        // grouped by roleId. Example: A in r1, B in r2, reset A to r2 gives {r2: [A, B]}, and r1
        // is no longer sent.
        roleViews.value!!.nodes.forEach {
            if (it.roleProperty == "owner") {
                return@forEach
            }
            // Only the node being reset moves to resetRoleId. The other nodes stay under their own
            // roleId.
            val roleId = if (it.id == resetNode.id) resetRoleId else it.roleId
            if (it.id == resetNode.id) {
                if (it.type == "employee") {
                    metaData.scope = it.positions[0].path + it.userId
                    metaData.metadata = it.positions[0].fullNamePath
                    metaData.type = 1
                }
                if (it.type == "org") {
                    metaData.scope = it.path
                    metaData.metadata = it.fullNamePath
                    metaData.type = 2
                }
            }
            // Starts a new list when the map has none for this role.
            var allEmployee = map[roleId]
            if (ListUtil.isEmpty(allEmployee)) {
                allEmployee = ArrayList()
            }
            if (it.type == "employee") {
                allEmployee?.add(it.positions[0].path + it.userId)
            }
            if (it.type == "org") {
                allEmployee?.add(it.path)
            }
            if (allEmployee != null) {
                map[roleId] = allEmployee
            }
        }

        // Emits one DocRolesOpsReq per role. Every one carries the same metaData, which describes
        // the reset node. HashMap order decides the order of the entries.
        for ((k, v) in map) {
            val docRolesOpsReq = DocRolesOpsReq()
            docRolesOpsReq.roleId = k
            docRolesOpsReq.scopes.addAll(v)
            docRolesOpsReq.metadatas.add(metaData)
            authorization.authorizations.add(docRolesOpsReq)
        }
        val json = Gson().toJson(authorization)
        req.params = json
    }

}
