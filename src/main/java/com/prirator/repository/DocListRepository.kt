/*
 * Keeps the document list of one folder or volume, described by the constructor's request. It
 * loads the list from the server, caches it in the local database and exposes it as LiveData,
 * together with the latest page's metadata. Paging moves the request's skip forward by its limit
 * after each full page, and the adapter is told whether more pages can load. Move, copy, create,
 * rename, reset and follow each build a DocCommonReq with JSON params, call DocsApiService and
 * parse the result with parseHttpResult. They then write the returned docs through DocDaoManager
 * and switch to Main to refresh the list and UI, so call getDocList first.
 */
package com.prirator.repository

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import api.ApiResponse
import com.selnotro.atwork.api.sdk.dropbox.requestJson.DropboxRequestJson
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils
import com.selnotro.atwork.infrastructure.utils.extension.isFileExist
import com.google.gson.Gson
import com.prirator.R
import com.prirator.Resource
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.resp.DocResultResp
import com.prirator.api.resp.DocsResult
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.Doc
import com.prirator.model.DocResult
import com.prirator.model.DocShower
import com.prirator.model.DocTransfer
import com.prirator.model.getDocLegalLocalPath
import com.prirator.ui.common.CommonDocsAdapter
import com.prirator.utli.toastMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 文档列表仓库类
 */
abstract class DocListRepository(private val request: DocCommonReq) : BaseRepository() {

    /**
     * Set only by getDocList. saveCallResult reaches it through null-safe calls, so paging signals
     * are dropped until getDocList has run.
     */
    var adapter: CommonDocsAdapter? = null
        private set

    /**
     * Holds the latest page's result, with its records, role and ids. The first load and
     * loadMoreDocList both set it, always on Main.
     */
    val currentDocResult = MediatorLiveData<DocsResult.Result>()

    /**
     * Because shouldFetchRemoteData always returns true, every load goes to the server even when
     * cached rows exist. loadFromDb supplies the cached rows for the request in the meantime.
     */
    val docList: NetworkBoundResource<ArrayList<Doc>, ArrayList<Doc>> = object : NetworkBoundResource<ArrayList<Doc>, ArrayList<Doc>>() {
        override fun shouldFetchRemoteData(data: ArrayList<Doc>?): Boolean {
            return true
        }

        // Parses the response and stamps it with this request's parent and volume ids. It then
        // publishes it and updates paging before replacing the cached rows for the request.
        override suspend fun saveCallResult(result: HttpResult) {
            try {
                parseHttpResult(result, DocsResult::class.java)
                val docResultResp = (result.resultResponse as DocsResult)
                val docResult = docResultResp.result
                docResult.parentId = request.parentId
                docResult.volumeId = request.volumeId
                // The role falls back to the volume id when parentId is empty. For example,
                // parentId "" and volumeId "v1" give role.parentId "v1".
                docResult.role.parentId = if (!TextUtils.isEmpty(request.parentId)) {
                    request.parentId
                } else {
                    request.volumeId
                }
                withContext(Dispatchers.Main) {
                    currentDocResult.value = docResult
                    // Example with requestLimit 20: 20 records move requestSkip from 0 to 20 and
                    // enable load more. 15 records call loadMoreEnd(true) and leave the skip
                    // unchanged.
                    if (docResult.records.size < request.requestLimit) {
                        adapter?.loadMoreEnd(true)
                    } else {
                        request.requestSkip = request.requestSkip + request.requestLimit
                        adapter?.loadMoreEnd(false)
                        adapter?.setEnableLoadMore(true)
                    }
                }

                val docDaoManager = DocDaoManager.getInstance()

                // Deleting first keeps rows the server no longer returns from staying in the
                // cached list for this request.
                docDaoManager.docDao().deleteDocListByRequest(request)

                docDaoManager.docRoleDao().insertOrUpdateDocRole(docResult.role)

                docDaoManager.docConfigDao().insertOrUpdateDocRole(docResult)

                docDaoManager.docDao().batchInsertDocs(docResult.records)
            } catch (error: DocError) {
                // Only DocError is handled here; it is passed on to onFetchFail with the raw HTTP
                // code, the server's status and the message.
                onFetchFail(result.httpStatusCode, error.errorCode, result.result)
            }
        }

        // Wraps the result of one query in a MutableLiveData, so it does not follow later database
        // writes. The list is refreshed only by the setValue calls in this class.
        override fun loadFromDb(): LiveData<ArrayList<Doc>> {
            return MutableLiveData(
                DocDaoManager.getInstance().docDao().queryDocList(request)
            )
        }

        override fun createCall(): LiveData<ApiResponse<ArrayList<Doc>>> {
            return DocsApiService.getInstance().getDocListRemoteAsLiveData(request)
        }

        // Here errorCode receives the HTTP status code and status receives the server's code. Only
        // status 209213 with an attached activity is acted on: the activity is finished and the
        // fixed component is started. Any other failure is ignored here.
        override fun onFetchFail(errorCode: Int, status: Int, errorMsg: String?) {
            if (status == 209213 && request.activity != null) {
                val intent = Intent()
                val activity = request.activity!!
                activity.finish()
                intent.component = ComponentName(
                    AppUtil.getPackageName(request.activity),
                    "com.velbevan.workplus.module.docs_center.activity.DocMigrateActivity"
                )

                activity.startActivity(intent)
            }
        }
    }

    /**
     * Stores the adapter for saveCallResult and returns the resource's LiveData. The list helpers
     * below find no data until this LiveData holds a value.
     */
    fun getDocList(adapter: CommonDocsAdapter): LiveData<Resource<ArrayList<Doc>>> {
        this.adapter = adapter
        return docList.asLiveData()
    }

    /**
     * The request parameter shadows the constructor's request, so the skip moves forward on the
     * request passed in. Records are inserted into the database, then appended in place to the
     * current list, which is published again.
     */
    suspend fun loadMoreDocList(adapter: CommonDocsAdapter?, request: DocCommonReq) {
        try {
            val result = DocsApiService.getInstance().getDocListRemote(request)
            parseHttpResult(result, DocsResult::class.java)
            val docResultResp = (result.resultResponse as DocsResult)
            val docResult = docResultResp.result
            DocDaoManager.getInstance().docDao().batchInsertDocs(docResult.records)
            withContext(Dispatchers.Main) {
                currentDocResult.value = docResult
                // If no list has loaded yet, this is null, the append is skipped and Success(null)
                // is published.
                val docList = docList.asLiveData().value?.data
                docList?.addAll(docResult.records)
                this@DocListRepository.docList.setValue(Resource.Success(docList))
                // Example with limit 20: 8 new records call loadMoreEnd(false) and leave the skip
                // as it is. 20 records raise the skip by 20 and keep load more enabled.
                if (docResult.records.size < request.requestLimit) {
                    adapter?.loadMoreEnd(false)
                } else {
                    request.requestSkip = request.requestSkip + request.requestLimit
                    adapter?.setEnableLoadMore(true)
                }
            }
        } catch (e: Error) {
            // Adapter calls touch the UI, so they run on Main.
            withContext(Dispatchers.Main) {
                adapter?.loadMoreFail()
            }
        }
    }

    /**
     * Builds {"name": <login user's name>}, looked up through the activity of the constructor's
     * request. It is sent as the "user" field of the op params.
     */
    private fun getOpsUserParams(): JSONObject {
        val userName = LoginUserInfo.getInstance().getLoginUserBasic(request.activity).mName
        val userJson = JSONObject()
        userJson.put("name", userName)
        return userJson
    }

    /**
     * 获取移动或复制文件所需的json格式的参数信息
     */
    private fun getOpsRequestJson(opsParams: DocIntentParams, isMove: Boolean): JSONObject {
        // A move gives {"ids":[itemId],"parent_id":source parent,"target_parent_id":this
        // repository's parentId,"user":{...}}. A copy also adds the target volume id and type from
        // this repository's request.
        val paramMap = JSONObject()
        val idsArray = JSONArray()
        idsArray.put(opsParams.itemId)
        paramMap.put("ids", idsArray)
        paramMap.put("parent_id", opsParams.parentId)
        paramMap.put("target_parent_id", request.parentId)
        if (!isMove) {
            paramMap.put("target_volume_id", request.volumeId)
            paramMap.put("target_volume_type", request.volumeType)
        }
        paramMap.put("user", getOpsUserParams())
        return paramMap
    }

    /**
     * 移动文件
     * @param request 提供activity的request
     * @param opsParams 请求所需的ops参数
     */
    suspend fun moveFile(request: DocCommonReq, opsParams: DocIntentParams) {
        // Volume, type and owner come from opsParams, the source side. The target folder travels
        // inside params.
        val moveRequest = DocCommonReq.Builder(request.activity)
            .volumeId(opsParams.volumeId)
            .volumeType(opsParams.volumeType)
            .ownerCode(opsParams.ownerCode)
            .ops("move")
            .dismissActivity(true)
            .build()

        moveRequest.params = getOpsRequestJson(opsParams, true).toString()

        val result = DocsApiService.getInstance().doFileByOps(moveRequest)
        try {
            parseHttpResult(result, DocResultResp::class.java)

            val doc =
                (result.resultResponse as DocResultResp).result

            DocCommonReq.Builder(moveRequest.activity)
                .parentId(request.parentId)
                .build()

            // The old row is removed by item id before the returned docs are inserted, so the
            // moved item is not listed twice.
            DocDaoManager.getInstance().docDao().deleteDoc(opsParams.itemId)

            DocDaoManager.getInstance().docDao().batchInsertDocs(doc)

            withContext(Dispatchers.Main) {
                // moveFileReload receives the move request, not the caller's list request.
                moveFileReload(request = moveRequest)
            }

        } catch (error: DocError) {
            // Status 209203 calls moveFileConflict on Main and returns without the common toast.
            // Every other DocError shows the common toast.
            if (error.errorCode == 209203) {
                withContext(Dispatchers.Main) {
                    moveFileConflict()
                }
                return
            }
            error.showCommonErrorToast()
        }
    }

    /**
     * 复制文件
     * @param request 提供activity的request
     * @param opsParams 请求所需的ops参数
     */
    suspend fun copyFile(request: DocCommonReq, opsParams: DocIntentParams) {
        val copyRequest = DocCommonReq.Builder(request.activity)
            .volumeId(opsParams.volumeId)
            .volumeType(opsParams.volumeType)
            .ownerCode(opsParams.ownerCode)
            .ops("copy")
            .dismissActivity(true)
            .build()

        copyRequest.params = getOpsRequestJson(opsParams, false).toString()

        val result = DocsApiService.getInstance().doFileByOps(copyRequest)

        try {
            parseHttpResult(result, DocResultResp::class.java)
            val doc = (result.resultResponse as DocResultResp).result

            DocCommonReq.Builder(request.activity)
                .parentId(request.parentId)
                .build()

            // A copy leaves the source row in place and only adds the docs the server returns.
            DocDaoManager.getInstance().docDao().batchInsertDocs(doc)
            // 刷新
            withContext(Dispatchers.Main) {
                copyFileReload(request = copyRequest)
            }
        } catch (error: DocError) {
            error.showCommonErrorToast()
        }
    }

    /** 上传新创建的文件并同步给服务端
     * @param docTransfer 需要被上传的文件类
     * @param dismissActivity 上传完成后是否关闭activity
     */
    @Throws(HttpResultException::class)
    suspend fun createNewFile(
        activity: Activity,
        docTransfer: DocTransfer,
        dismissActivity: Boolean
    ) {
        // Uploads only when the transfer has neither a media id nor an item id but has a local
        // path. The new media id and the MD5 hex digest of the local file are then stored on the
        // transfer.
        if (docTransfer.mediaId.isNullOrEmpty() && docTransfer.itemId.isNullOrEmpty() && !docTransfer.localPath.isNullOrEmpty()) {
            val mediaId = MediaCenterHttpURLConnectionUtil.getInstance()
                .syncUploadFileAndGetMediaId(
                    activity,
                    docTransfer.localPath!!,
                    true
                )
            docTransfer.mediaId = mediaId
            docTransfer.extendMap["EXTENSION_KEY_MD5"] =
                MD5Utils.getDigestHex(docTransfer.localPath)
        }

        val requestParams = DropboxRequestJson().apply {
            mDigest = docTransfer.digest
            mSize = docTransfer.fileSize
            // Example: with mediaId empty and itemId "x", the file id is "x". Whenever a media id
            // is present, it is used instead.
            mFileId =
                if (TextUtils.isEmpty(docTransfer.mediaId)) docTransfer.itemId else docTransfer.mediaId
            mName = docTransfer.displayName
            mParentId = docTransfer.parentId
            mUser = DropboxRequestJson.OptUser().apply {
                nName =
                    LoginUserInfo.getInstance().getLoginUserBasic(activity).mName
            }
        }

        // The op is "create", and its params are the Gson JSON of requestParams. dismissActivity
        // is carried on the request and later read by newFileRemote.
        val request = DocCommonReq.Builder(activity)
            .volumeId(docTransfer.volumeId)
            .volumeType(docTransfer.volumeType)
            .ownerCode(docTransfer.ownerCode)
            .isDir(0)
            .ops("create")
            .params(Gson().toJson(requestParams))
            .dismissActivity(dismissActivity)
            .build()
        newFileRemote(docTransfer, request)
    }

    /*** 将新创建的文件同步给服务端
     * @param docTransfer 需要被上传的文件类
     * @param request 包含所有请求信息的DocCommanReq类
     */
    suspend fun newFileRemote(docTransfer: DocTransfer?, request: DocCommonReq) {
        val result = DocsApiService.getInstance().newFileRemote(request)
        try {
            parseHttpResult(result, DocResult::class.java)
            val doc =
                (result.resultResponse as DocResult).doc
            // The created doc is saved before the transfer is updated, so both rows exist once the
            // UI refreshes.
            DocDaoManager.getInstance().docDao().insertOrUpdateDoc(doc)
            docTransfer?.let {
                // Copying the server's item id onto the transfer links the saved transfer row to
                // the created doc.
                it.itemId = doc.itemId
                DocDaoManager.getInstance().docTransferDao().insertOrUpdateDocTransfer(it)
                // The local file is copied to the doc's local path only if it exists, so a
                // transfer without a local file still succeeds.
                if (it.localPath.isFileExist()) {
                    // 将本地文件拷贝到文档的本地路径
                    FileUtil.copyFile(
                        it.localPath,
                        doc.getDocLegalLocalPath()
                    )
                }
            }

            withContext(Dispatchers.Main) {
                // The doc is appended to the list in memory rather than re-queried. If no list is
                // loaded, this does nothing.
                updateListData(doc)
                // request.activity must be non-null here, because both broadcasts use it with !!.
                LocalBroadcastManager.getInstance(request.activity!!)
                    .sendBroadcast(Intent("RECEIVER_EXPIRING_REFRESH"))
                LocalBroadcastManager.getInstance(request.activity!!)
                    .sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                // When dismissal is requested, this shows a success toast, sets RESULT_OK with
                // INTENT_DISMISS_ACTIVITY true and finishes the activity.
                if (request.dismissActivity && request.activity != null) {
                    toastMessage(request.activity!!.getString(R.string.doc_ops_success))
                    val activity = request.activity
                    activity?.apply {
                        val dismissIntent = Intent()
                        dismissIntent.putExtra("INTENT_DISMISS_ACTIVITY", true)
                        setResult(Activity.RESULT_OK, dismissIntent)
                        finish()
                    }
                }
            }
        } catch (error: DocError) {
            error.showCommonErrorToast()
        }
    }

    /**
     * 文件重命名
     * @param request 重命名所需要的request
     * @param newName 新名称
     */
    suspend fun renameFile(request: DocCommonReq, newName: String) {
        // The params sent are {"name": newName, "user": {"name": ...}}.
        request.params = getRenameParams(newName).toString()
        val result = DocsApiService.getInstance().renameDoc(request)
        try {
            parseHttpResult(result, DocResult::class.java)
            val doc = (result.resultResponse as DocResult).doc
            DocDaoManager.getInstance().docDao().insertOrUpdateDoc(doc)
            withContext(Dispatchers.Main) {
                // reloadData re-queries the database for this request, so the renamed row shows up
                // from the cache.
                reloadData(request)
                toastMessage(request.activity!!.getString(R.string.doc_ops_success))
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /** 重传文件
     * @param docTransfer 需要被重传的文件类
     * @param dismissActivity 上传完成后是否关闭activity
     * @param fileId 文件id
     */
    suspend fun resetDoc(
        activity: Activity,
        docTransfer: DocTransfer,
        dismissActivity: Boolean,
        fileId: String
    ) {
        // A request is built only when the transfer's extendMap holds the reset item id. Otherwise
        // null is passed on.
        val resetPreItemId = docTransfer.extendMap["EXTEND_KEY_RESET_ITEM_ID"]
        resetDoc(
            if (resetPreItemId != null) DocCommonReq.Builder(activity)
                .volumeId(docTransfer.volumeId)
                .itemId(resetPreItemId)
                .volumeType(docTransfer.volumeType)
                .ownerCode(docTransfer.ownerCode)
                .isDir(0)
                .ops("reset")
                .dismissActivity(dismissActivity)
                .build() else null,
            docTransfer,
            fileId,
            docTransfer.displayName
        )
    }

    private suspend fun resetDoc(
        request: DocCommonReq?,
        docTransfer: DocTransfer,
        newFileId: String,
        fileName: String
    ) {
        // With a null request, params are not set and doDocItemByOps gets null. The success path
        // still needs a non-null request, because activity is read with !!.
        request?.params = getResetParams(newFileId, fileName).toString()

        val result = DocsApiService.getInstance().doDocItemByOps(request)
        try {
            parseHttpResult(result, DocResult::class.java)
            val doc = (result.resultResponse as DocResult).doc
            DocDaoManager.getInstance().docDao().insertOrUpdateDoc(doc)

            // As in newFileRemote, the transfer takes the item id returned by the server before it
            // is saved.
            docTransfer.itemId = doc.itemId
            DocDaoManager.getInstance().docTransferDao().insertOrUpdateDocTransfer(docTransfer)
            withContext(Dispatchers.Main) {
                reloadData(request = request)
                toastMessage(request?.activity!!.getString(R.string.doc_ops_success))
            }
        } catch (error: DocError) {
            error.showCommonErrorToast()
        }
    }

    /**
     * Publishes the same list object again, so observers see items that were changed in place.
     * Does nothing when no data is loaded.
     */
    fun refreshCacheData() {
        if (checkLiveData()) return
        docList.setValue(Resource.Success(docList.asLiveData().value!!.data!!))
    }

    /**
     * The query runs on the caller's dispatcher, and only setValue is moved to Main. Callers here
     * already invoke it from Main.
     */
    suspend fun reloadData(request: DocCommonReq?) {
        if (checkLiveData()) return
        val originData = DocDaoManager.getInstance().docDao().queryDocList(request)
        withContext(Dispatchers.Main) {
            docList.setValue(Resource.Success(originData))
        }
    }

    /**
     * recallApiRemote runs on IO and is given this repository.
     */
    suspend fun recallApi(request: DocCommonReq) {
        withContext(Dispatchers.IO) {
            recallApiRemote(request, this@DocListRepository)
        }
    }

    /**
     * 列表关注功能的操作
     */
    suspend fun followOrCancel(
        srcRequest: DocCommonReq,
        request: DocCommonReq,
        docShower: DocShower
    ) {
        // The same params, {"type":"follow","item_id":...}, are sent for follow and un_follow.
        // Only request.ops tells the two apart.
        val params = JSONObject()
        params.put("type", "follow")
        params.put("item_id", request.itemId)
        request.params = params.toString()
        val result = DocsApiService.getInstance().doFileByOps(request)
        try {
            parseHttpResult(
                result,
                DocResult::class.java
            )
            withContext(Dispatchers.IO) {
                //先在本地数据库中更新一下
                if (docShower is Doc) {
                    //原数据字段直接修改即可
                    docShower.followed = (request.ops != "un_follow")
                    DocDaoManager.getInstance().docDao().insertOrUpdateDoc(docShower)
                }
            }
            withContext(Dispatchers.Main) {
                // The reload uses srcRequest, the request of the list on screen, rather than the
                // op request.
                reloadData(request = srcRequest)
                if (request.ops == "un_follow") {
                    toastMessage(request.activity!!.getString(R.string.doc_cancel_follow_success))
                } else {
                    toastMessage(request.activity!!.getString(R.string.doc_follow_success))
                }
            }
        } catch (error: DocError) {
            error.showCommonErrorToast()
        }
    }

    /**
     * 获取重命名所需要的json格式的参数信息
     */
    private fun getRenameParams(newName: String): JSONObject {
        val userName =
            LoginUserInfo.getInstance().getLoginUserBasic(request.activity).mName
        val paramMap = JSONObject()
        paramMap.put("name", newName)
        paramMap.put("user", getOpsUserParams())
        return paramMap
    }

    /**
     * 获取重传所需要的json格式的参数信息
     */
    private fun getResetParams(newFileId: String, fileName: String): JSONObject {
        // Produces {"file_id": newFileId, "name": fileName}, without the "user" field that the
        // other ops add.
        val paramMap = JSONObject()
        paramMap.put("file_id", newFileId)
        paramMap.put("name", fileName)
        return paramMap
    }

    /**
     * Adds the doc only if no equal element is already present, as judged by contains and equals.
     * It then publishes the same list again.
     */
    private fun updateListData(doc: Doc) {
        if (checkLiveData()) return
        val data = docList.asLiveData().value!!.data!!
        if (!data.contains(doc)) {
            data.add(doc)
        }
        docList.setValue(Resource.Success(data))
    }

    /**
     * Returns true when there is nothing to act on: no value, or a value whose data is null.
     * Callers return early when it is true.
     */
    internal fun checkLiveData(): Boolean {
        return docList.asLiveData().value == null || docList.asLiveData().value!!.data == null
    }
}
