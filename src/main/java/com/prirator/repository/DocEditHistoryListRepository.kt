package com.prirator.repository

import androidx.lifecycle.MutableLiveData
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocEditHistoryResp
import com.prirator.exception.DocError
import com.prirator.model.DocEditHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The earlier versions of one file (request.itemId), newest first. The history screen registers
 * it under "HistoryVersionRepositoryTag" so that setting a version as the latest reloads it.
 */
class DocEditHistoryListRepository(private val request: DocCommonReq) : BaseRepository() {

    val histories = MutableLiveData<ArrayList<DocEditHistory>>()

    /** Loads the list from the server; a failure is shown and keeps the list as it was. */
    suspend fun callApiEditHistoryList() {
        withContext(Dispatchers.IO) {
            val result = DocsApiService.getInstance().getDocEditHistoryList(request)
            try {
                parseHttpResult(result, DocEditHistoryResp::class.java)
                histories.postValue((result.resultResponse as DocEditHistoryResp).result)
            } catch (e: DocError) {
                withContext(Dispatchers.Main) { e.showCommonErrorToast() }
            }
        }
    }
}
