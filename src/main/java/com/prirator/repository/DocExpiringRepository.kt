package com.prirator.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.prirator.Resource
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocsResult
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.Doc
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The login user's documents of the organisation (request.ownerCode) that stop being kept before
 * a time: the stored list first, then the server's, which replaces it.
 */
class DocExpiringRepository(private val request: DocCommonReq) : BaseRepository() {

    val expiringDocs = MutableLiveData<Resource<ArrayList<Doc>>>()

    /** Shows the stored list, then asks the server (on the IO dispatcher) for the fresh one. */
    suspend fun loadExpiringDocList(expireBefore: Long): LiveData<Resource<ArrayList<Doc>>> {
        val local = withContext(Dispatchers.IO) { DocDaoManager.getInstance().docDao().queryExpiringDocList(request) }
        expiringDocs.postValue(Resource.Loading(local))
        recallApi(request, expireBefore)
        return expiringDocs
    }

    /** Asks the server; the answer replaces the stored list. */
    suspend fun recallApi(request: DocCommonReq, expireBefore: Long) {
        withContext(Dispatchers.IO) {
            val result = DocsApiService.getInstance().getExpiringDocList(request, expireBefore)
            try {
                parseHttpResult(result, DocsResult::class.java)
                val docs = (result.resultResponse as DocsResult).result.records
                val dao = DocDaoManager.getInstance().docDao()
                dao.batchDeleteExpiringDocList(request)
                dao.batchInsertExpiringDocs(docs)
                expiringDocs.postValue(Resource.Success(docs))
            } catch (e: DocError) {
                expiringDocs.postValue(Resource.Error(e.errorMessage, expiringDocs.value?.data))
            }
        }
    }
}
