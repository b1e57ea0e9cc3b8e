/*
 * Searches documents by keyword on the IO dispatcher, collecting local DAO matches first and then
 * querying the remote API, and publishes one list to a MediatorLiveData on the main thread. Remote
 * records replace the local ones when parseHttpResult succeeds. If it throws DocError, the local
 * matches are published instead. Observers read the list through getSearchList.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocsResult
import com.prirator.data.DocsDao
import com.prirator.exception.DocError
import com.prirator.model.Doc
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocSearchRepository : BaseRepository() {
    /**
     * Holds the latest search list. Each search replaces the previous value instead of adding to
     * it.
     */
    private var searchResults: MediatorLiveData<List<Doc>> = MediatorLiveData()
    fun getSearchList() = searchResults
    suspend fun search(request: DocCommonReq, keyword: String, isGlobalSearch: Boolean) {
        withContext(Dispatchers.IO) {
            val resultList: ArrayList<Doc> = arrayListOf()
            val localResult = DocsDao().searchLocalDocList(request, keyword)
            resultList.addAll(localResult)
            val result = DocsApiService.getInstance().searchDocRemote(request, keyword, isGlobalSearch)
            try {
                parseHttpResult(result, DocsResult::class.java)
                // Reached only when parseHttpResult did not throw DocError.
                val remoteResult = (result.resultResponse as DocsResult).result.records
                // remote results replace the local ones
                resultList.clear()
                resultList.addAll(remoteResult)
                setResultValue(resultList)
            } catch (error: DocError) {
                // fall back to the local results
                setResultValue(resultList)
            }
        }
    }

    /**
     * LiveData.value may only be assigned on the main thread, which is why this switches away from
     * the IO context.
     */
    private suspend fun setResultValue(resultList: ArrayList<Doc>) {
        withContext(Dispatchers.Main) {
            searchResults.value = resultList
        }
    }
}
