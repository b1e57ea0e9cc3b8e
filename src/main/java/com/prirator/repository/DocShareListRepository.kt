/*
 * Loads share records for a request from one of two endpoints and rewrites each record's ids. The
 * result is posted to shareList on the main thread. A loading dialog is shown before each network
 * call and dismissed once it returns, before the response is parsed. makeShareOverdue calls the
 * overdue endpoint and then reloads the list, so observers see the updated state. On DocError,
 * both methods show a common toast and leave shareList unchanged.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocShareListResp
import com.prirator.exception.DocError
import com.prirator.model.DocShare
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocShareListRepository(private val request: DocCommonReq) : BaseRepository() {
    val shareList = MediatorLiveData<ArrayList<DocShare>>()
    suspend fun callApiShareList(isDocShare: Boolean) {
        withContext(Dispatchers.IO) {
            showLoadingDialog(request.activity)
            // True selects the share history list and false the general share list; both calls use
            // the constructor's request.
            val result = if (isDocShare)
                DocsApiService.getInstance().getDosShareHistoryList(request)
            else
                DocsApiService.getInstance().getShareList(request)
            dismissLoadingDialog()
            try {
                parseHttpResult(result, DocShareListResp::class.java)
                val listData = arrayListOf<DocShare>()
                for (it in (result.resultResponse as DocShareListResp).result.items) {
                    // keep the share's own id as shareId and point id at the shared file item
                    it.docDisplayName = it.docName
                    it.shareId = it.id
                    // shareId must be copied before id is overwritten, otherwise both would end up
                    // holding fileItemId.
                    it.id = it.fileItemId
                    listData.add(it)
                }

                withContext(Dispatchers.Main) {
                    shareList.value = listData
                }
            } catch (e: DocError) {
                e.showCommonErrorToast()
            }
        }
    }

    suspend fun makeShareOverdue(request: DocCommonReq, isDocShare: Boolean) {
        withContext(Dispatchers.IO) {
            showLoadingDialog(request.activity)
            val result = DocsApiService.getInstance().makeShareOverdue(request)
            dismissLoadingDialog()
            try {
                parseHttpResult(result)
                // The reload uses the constructor's request, not the request passed to this
                // method.
                callApiShareList(isDocShare)
            } catch (e: DocError) {
                e.showCommonErrorToast()
            }
        }
    }
}
