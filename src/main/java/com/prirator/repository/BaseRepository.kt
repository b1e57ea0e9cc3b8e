package com.prirator.repository

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.prirator.R
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocsResult
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.utli.toastMessage
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Base of the document space's repositories: reading answers, and what follows a move or copy.
 */
open class BaseRepository {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Parses the answer into clazz and keeps it as the result's response; a failed request or a
     * non-zero status is thrown as a DocError.
     */
    @Throws(DocError::class)
    fun <T : BasicResponseJSON> parseHttpResult(result: HttpResult, clazz: Class<T>) {
        if (!result.isNetSuccess) {
            throw DocError(result.httpStatusCode, result.error)
        }
        val response = try {
            NetGsonHelper.fromNetJson(result.result, clazz)
        } catch (e: Exception) {
            null
        } ?: throw DocError(-1, null)
        result.result(response)
        if (response.status != 0) {
            throw DocError(response.status, response.message)
        }
    }

    @Throws(DocError::class)
    fun parseHttpResult(result: HttpResult) = parseHttpResult(result, BasicResponseJSON::class.java)

    private var loadingDialog: ProgressDialogHelper? = null

    /**
     * Shows the loading dialog on the screen (from any thread).
     */
    fun showLoadingDialog(activity: Activity?) {
        activity ?: return
        mainHandler.post {
            loadingDialog?.dismiss()
            loadingDialog = ProgressDialogHelper(activity).also { it.show(false) }
        }
    }

    fun dismissLoadingDialog() {
        mainHandler.post {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    /**
     * After a move the folders shown are stale: the screens are told to refresh, and the folder
     * chooser the move was made from closes (request.dismissActivity), telling the screens below.
     */
    open fun moveFileReload(request: DocCommonReq) {
        refreshScreens()
        dismissChooser(request)
    }

    open fun copyFileReload(request: DocCommonReq) {
        refreshScreens()
        dismissChooser(request)
    }

    private fun dismissChooser(request: DocCommonReq) {
        val activity = request.activity ?: return
        if (!request.dismissActivity) return
        toastMessage(activity.getString(R.string.doc_ops_success))
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("INTENT_DISMISS_ACTIVITY", true))
        activity.finish()
    }

    /**
     * The target folder has an item of that name already.
     */
    open fun moveFileConflict() {
        toastMessage(ctxApp.getString(R.string.doc_move_conflict))
    }

    /**
     * Loads the first page of the request's folder again, stores it and shows it in repository.
     */
    open suspend fun recallApiRemote(request: DocCommonReq, repository: DocListRepository) {
        request.requestSkip = 0
        val result = DocsApiService.getInstance().getDocListRemote(request)
        try {
            parseHttpResult(result, DocsResult::class.java)
            val docResult = (result.resultResponse as DocsResult).result
            val dao = DocDaoManager.getInstance().docDao()
            dao.deleteDocListByRequest(request)
            dao.batchInsertDocs(docResult.records)
            if (docResult.records.size >= request.requestLimit) {
                request.requestSkip = request.requestLimit
            }
            repository.reloadData(request)
        } catch (error: DocError) {
            withContext(Dispatchers.Main) { error.showCommonErrorToast() }
        }
    }

    private fun refreshScreens() {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
    }
}
