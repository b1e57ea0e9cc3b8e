/*
 * Wraps document-service calls for volume info, item roles, deletion, rename, history restore,
 * volume settings, edit ids and media ids. Most methods follow one sequence: put request params
 * into the DocCommonReq, show a loading dialog, call DocsApiService, dismiss the dialog, then run
 * parseHttpResult, which throws DocError on failure. On success, some methods update local DAOs,
 * send local broadcasts or toast on the main dispatcher. On failure they show an error toast or
 * return an empty default. Two in-memory maps cache volume info and item roles by id, and each map
 * has one timestamp shared by all its keys.
 */
package com.prirator.repository

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.api.sdk.dropbox.requestJson.DropboxRequestJson
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.google.gson.Gson
import com.prirator.R
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.VolumeSettingsReq
import com.prirator.api.resp.DocEditHistoryResp
import com.prirator.api.resp.DocEditResp
import com.prirator.api.resp.DocRoleResp
import com.prirator.api.resp.VolumeInfoResp
import com.prirator.data.DocCollectionDao
import com.prirator.data.DocsDao
import com.prirator.exception.DocError
import com.prirator.model.Doc
import com.prirator.model.DocResult
import com.prirator.model.Volume
import com.prirator.model.VolumeInfo
import com.prirator.utli.toastMessage

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

class CommonRepository : BaseRepository() {

    /**
     * Builds the delete body: parent id, the ids to delete (null when the list is null), and the
     * current login user's name as the operator. deleteDoc serializes it with Gson.
     */
    private fun makeDeleteParams(req: DocCommonReq, deleteItems: ArrayList<String>?): DropboxRequestJson {
        val params = DropboxRequestJson()
        params.mParentId = req.parentId
        params.mIds = deleteItems?.toTypedArray()


        val opsUser = DropboxRequestJson.OptUser()
        val user = LoginUserInfo.getInstance().getLoginUserBasic(req.activity)
        opsUser.nName = user.mName
        params.mUser = opsUser

        return params
    }

    /**
     * Returns the volume info, cached for 5 minutes
     */
    private var volumeInfoMap = hashMapOf<String, VolumeInfo>()
    /**
     * One timestamp covers every volume id, so a fetch for one volume restarts the window for all
     * of them. Its start value of 0 makes the first call always fetch.
     */
    private var lastVolumeInfoRequestTime = 0L
    suspend fun getCurrentVolumeInfo(request: DocCommonReq): VolumeInfo {
        var volumeInfo = volumeInfoMap[request.volumeId]
        // 300000 ms is 5 minutes: a call made 299999 ms after the last fetch returns the cached
        // entry, if one exists for this volume id.
        val timeOutExcludeVolumeInfo = System.currentTimeMillis() - lastVolumeInfoRequestTime >= 300000L
        // current info not exist  or has more than 5 min request interval  -----> request new
        if (volumeInfo == null || timeOutExcludeVolumeInfo) {
            showLoadingDialog(request.activity)
            val result = DocsApiService.getInstance().getVolumeInfo(request)
            dismissLoadingDialog()
            // The timestamp is set before parsing, so a failed fetch still restarts the 5-minute
            // window. Any older entry for this id stays in the map and is returned by later calls
            // within that window.
            lastVolumeInfoRequestTime = System.currentTimeMillis()

            try {
                parseHttpResult(result, VolumeInfoResp::class.java)
                val resp = result.resultResponse as VolumeInfoResp
                volumeInfo = resp.volumeInfo
                volumeInfoMap[request.volumeId] = resp.volumeInfo

                return resp.volumeInfo
            } catch (e: DocError) {
                // Failure yields an empty VolumeInfo, which is not cached, instead of null.
                return VolumeInfo()
            }
        }

        return volumeInfo
    }

    /**
     * Sets a history version as the latest version
     */
    suspend fun setDocHistoryAsLatestVersion(historyRequest: DocCommonReq) {
        // Restores a history version on the server, then, on the main dispatcher, toasts, reloads
        // the history list and broadcasts a refresh. Any DocError only shows an error toast.
        showLoadingDialog(historyRequest.activity)
        val result = DocsApiService.getInstance().setDocHistoryAsLatestVersion(historyRequest)
        dismissLoadingDialog()

        try {
            parseHttpResult(result, DocEditHistoryResp::class.java)
            withContext(Dispatchers.Main) {
                historyRequest.activity?.getString(R.string.doc_ops_success)?.let { toastMessage(it) }

                //refresh history list
                val repository = RepositoryManager.getInstance().getRepository("HistoryVersionRepositoryTag")
                if (repository is DocEditHistoryListRepository) {
                    repository.callApiEditHistoryList()
                }

                //notify refresh via local broadcast
                historyRequest.activity?.let {
                    LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                }
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }


    /**
     * Returns the acl of the current item, cached for 1 minute
     */
    private var currentAclMap = hashMapOf<String, DocRoleResp.Result>()
    /**
     * Shared by all item ids, like the volume timestamp. 60000 ms is 1 minute.
     */
    private var lastRequestTime = 0L
    suspend fun getCurrentItemAcl(request: DocCommonReq): DocRoleResp.Result {
        var result = currentAclMap[request.itemId]
        val timeOutExclude = System.currentTimeMillis() - lastRequestTime >= 60000L
        if (result == null || timeOutExclude) {
            showLoadingDialog(request.activity)
            // an empty item id means the volume itself
            val httpResult: HttpResult = if (request.itemId.isEmpty()) {
                DocsApiService.getInstance().getVolumeRole(request)
            } else {
                DocsApiService.getInstance().getDocItemRole(request)
            }
            dismissLoadingDialog()

            try {
                parseHttpResult(httpResult, DocRoleResp::class.java)
                // Set only after a successful parse, so a failed fetch leaves the window
                // unchanged, and the next call within it fetches again if this id has no cached
                // entry.
                lastRequestTime = System.currentTimeMillis()
                val resp = httpResult.resultResponse as DocRoleResp
                currentAclMap[request.itemId] = resp.result
                result = resp.result

                return result
            } catch (e: DocError) {
                // Failure returns an empty Result, which is not cached.
                return DocRoleResp.Result()
            }
        }

        return result
    }

    /**
     * Deletes the given docs
     */
    suspend fun deleteDoc(context: Context, request: DocCommonReq, deleteIds: ArrayList<String>?): Boolean {
        // The Gson-serialized delete body becomes the request params read by doFileByOps.
        request.params = Gson().toJson(makeDeleteParams(request, deleteIds))

        showLoadingDialog(request.activity)
        val result = DocsApiService.getInstance().doFileByOps(request)
        dismissLoadingDialog()

        try {
            parseHttpResult(result)
            //remove the deleted docs from db
            val docDao = DocsDao()
            // Local rows are removed only after the server accepts the delete.
            docDao.batchDeleteDocList(deleteIds)
            //notify refresh via local broadcast
            context.let {
                // Two broadcasts let listeners for both the expiring list and the general list
                // reload.
                LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("RECEIVER_EXPIRING_REFRESH"))
                LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
            }

            withContext(Dispatchers.Main) {
                request.activity?.getString(R.string.doc_ops_success)?.let { toastMessage(it) }
                // The caller's list is cleared on success and on failure, so it cannot be reused
                // after this call. The return value tells the two outcomes apart.
                deleteIds?.clear()
            }

            return true
        } catch (e: DocError) {
            deleteIds?.clear()
            e.showCommonErrorToast()
        }
        return false
    }

    /**
     * Renames a file
     */
    suspend fun renameFile(request: DocCommonReq, newName: String, isCollectionType: Boolean): Doc? {
        // Body is {"name": newName, "user": {"name": <login user name>}}.
        request.params = getRenameParams(request, newName).toString()
        showLoadingDialog(request.activity)
        val result = DocsApiService.getInstance().renameDoc(request)
        dismissLoadingDialog()

        try {
            parseHttpResult(result, DocResult::class.java)
            val doc = (result.resultResponse as DocResult).doc
            // For the collection view, every stored collection row for this item takes the
            // server's new display name. Otherwise the doc returned by the server is upserted into
            // the docs table.
            if (isCollectionType) {
                val docCollectionDao = DocCollectionDao()
                val collectionList = docCollectionDao.queryDocCollectionByItemId(request)
                for (collection in collectionList) {
                    collection.itemName = doc.docDisplayName
                    docCollectionDao.insertOrUpdateDocCollection(collection)
                }
            } else {
                val docDao = DocsDao()
                docDao.insertOrUpdateDoc(doc)
            }
            withContext(Dispatchers.Main) {
                request.activity?.getString(R.string.doc_ops_success)?.let { toastMessage(it) }
            }

            return doc
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }

        // Null signals a failed rename; the error toast has already been shown.
        return null
    }

    /**
     * set volume config
     */
    suspend fun setVolumeSetting(request: DocCommonReq, volumeSettingsReq: VolumeSettingsReq, toggle: WorkplusSwitchCompat, volume: Volume) {
        // Only the three flags from volumeSettingsReq are sent.
        request.params = JSONObject().apply {
            put("show_watermark", volumeSettingsReq.showWatermark)
            put("readonly", volumeSettingsReq.readOnly)
            put("shareable", volumeSettingsReq.shareable)
        }.toString()
        // No loading dialog is shown for this call. The success toast below takes its context from
        // the toggle view.
        val result = DocsApiService.getInstance().doFileByOps(request)
        try {
            parseHttpResult(result)
            withContext(Dispatchers.Main) {
                toastMessage(toggle.context.getString(R.string.doc_ops_success))
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Gets the OnlyOffice edit_id
     */
    suspend fun getOnlyOfficeEditId(request: DocCommonReq): DocEditResp.Result {
        showLoadingDialog(request.activity)
        // Sends the item id and its parent id; the response is parsed as a DocEditResp.
        request.params = JSONObject().apply {
            put("id", request.itemId)
            put("parent_id", request.parentId)
        }.toString()
        val result = DocsApiService.getInstance().doFileByOps(request)
        dismissLoadingDialog()
        try {
            parseHttpResult(result, DocEditResp::class.java)
            val resp = result.resultResponse as DocEditResp
            return resp.result
        } catch (e: DocError) {
            // Failure returns an empty Result, so callers must check its fields instead of null.
            return DocEditResp.Result()
        }
    }

    /**
     * Gets the mediaId of the doc
     */
    suspend fun getDocMediaId(request: DocCommonReq): String {
        // Sends {"ids": [itemId]} and reads file_id from the first returned entry.
        showLoadingDialog(request.activity)
        request.params = JSONObject().apply {
            put("ids", JSONArray().apply { put(request.itemId) })
        }.toString()
        val result = DocsApiService.getInstance().doFileByOps(request)
        dismissLoadingDialog()
        try {
            parseHttpResult(result)
            // The raw result text is expected to be a JSON array of doc objects.
            val docListStr = NetWorkHttpResultHelper.getResultText(result.result)
            try {
                val docArray = JSONArray(docListStr)
                // Only the first entry is read. An empty array makes optJSONObject(0) null and
                // optString throws, which is caught, so "" is returned.
                return docArray.optJSONObject(0).optString("file_id")
            } catch (e: Exception) {
            }
        } catch (e: DocError) {
        }
        // An empty string means the request failed or the response could not be read.
        return ""
    }

    /**
     * Builds the rename body by combining the new name with the operator object from
     * getOpsUserParams.
     */
    private fun getRenameParams(req: DocCommonReq, newName: String): JSONObject {
        val loginUserName = LoginUserInfo.getInstance().getLoginUserBasic(req.activity).mName
        val params = JSONObject()
        params.put("name", newName)
        params.put("user", getOpsUserParams(req))
        return params
    }

    /**
     * Operator object holding only the current login user's name, taken from LoginUserInfo for the
     * request's activity.
     */
    private fun getOpsUserParams(req: DocCommonReq): JSONObject {
        val loginUserName = LoginUserInfo.getInstance().getLoginUserBasic(req.activity).mName

        val optUser = JSONObject()
        optUser.put("name", loginUserName)
        return optUser
    }
}
