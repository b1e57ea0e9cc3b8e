/*
 * Keeps a list of document collection entries (favorites, recently used or trash, chosen by the
 * request's collection type) in a LiveData that is filled from a local database and refreshed from
 * the network. A NetworkBoundResource reads the cached rows, always fetches remotely, and on
 * success replaces the rows matching the request with the fetched ones. Rename, follow and
 * recent-list refresh call the API, write to the database, then call reloadData to re-query it and
 * publish on the main thread. Methods that read the published list first call checkLiveData and
 * return early when there is no value or data.
 */
package com.prirator.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import api.ApiResponse

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.prirator.R
import com.prirator.Resource
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocCollectionListResp
import com.prirator.api.resp.DocCollectionResp
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.DocCollection
import com.prirator.model.DocResult
import com.prirator.model.DocShower
import com.prirator.utli.toastMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

abstract class DocCollectionRepository(private val request: DocCommonReq) :
    BaseRepository() {

    /**
     * Cache-then-network resource for the list; its database query always uses the constructor's
     * request, not requests passed to later methods.
     */
    internal val docCollectionList = object :
        NetworkBoundResource<ArrayList<DocCollection?>?, ArrayList<DocCollection?>?>() {
        override fun loadFromDb(): LiveData<ArrayList<DocCollection?>?> {
            return MutableLiveData(
                DocDaoManager.getInstance().docCollectionDao().queryDocCollectionList(request)
            )
        }

        override fun shouldFetchRemoteData(data: ArrayList<DocCollection?>?): Boolean {
            // Returning true means every load hits the network, even when cached rows exist.
            return true
        }

        override fun createCall(): LiveData<ApiResponse<ArrayList<DocCollection?>?>?> {
            // Any collection type other than these two strings, including null, loads the trash
            // list.
            return when (request.collectionType) {
                "favorite" -> {
                    DocsApiService.getInstance().getFavoriteListAsLiveData(request)
                }
                "recently_usage" -> {
                    DocsApiService.getInstance().getRecentUseListAsLiveData(request)
                }
                else -> {
                    DocsApiService.getInstance().getDocTrashList(request)
                }
            }
        }

        override suspend fun saveCallResult(result: HttpResult) {
            try {
                // If this throws DocError, the delete and insert below are skipped, so the cached
                // rows stay and only a toast is shown.
                parseHttpResult(result, DocCollectionListResp::class.java)
                // Deleting before inserting keeps entries removed on the server from staying in
                // the cache.
                DocDaoManager.getInstance().docCollectionDao()
                    .deleteDocListByRequest(request)
                DocDaoManager.getInstance().docCollectionDao()
                    .batchInsertDocCollectionList(
                        (result.resultResponse as DocCollectionListResp).docCollectionList
                    )
            } catch (docError: DocError) {
                docError.showCommonErrorToast()
            }
        }
    }

    fun getDocCollectionList(): LiveData<Resource<ArrayList<DocCollection?>?>?> {
        return docCollectionList.asLiveData()
    }

    fun refreshCacheData() {
        if (checkLiveData()) {
            return
        }
        // The guard above makes both non-null assertions hold; the same list object is published
        // again as a new Success so observers redraw after in-place edits.
        val docCollections = docCollectionList.asLiveData().value!!.data!!
        docCollectionList.setValue(Resource.Success(docCollections))
    }

    /**
     * The parameter shadows the constructor's request, so the query uses the caller's filter.
     */
    suspend fun reloadData(request: DocCommonReq) {
        if (checkLiveData()) {
            return
        }
        val docCollections = DocDaoManager.getInstance().docCollectionDao()
            .queryDocCollectionList(request)
        // setValue must run on the main thread, while the query runs on the caller's dispatcher.
        withContext(Dispatchers.Main) {
            docCollectionList.setValue(Resource.Success(docCollections))
        }
    }

    suspend fun recallApi( request: DocCommonReq){
        // Always fetches the recently used list, whatever collection type the request carries.
        val httpResult = DocsApiService.getInstance().getRecentUseList(request)
        try {
            parseHttpResult(httpResult, DocCollectionListResp::class.java)
            // The old rows of the recently used list fetched here are cleared before inserting,
            // then the list is re-read from the database.
            DocDaoManager.getInstance().docCollectionDao()
                .deleteDocListByRequest(DocCommonReq.Builder(request.activity).ownerCode(request.ownerCode).collectionType("recently_usage").build())
            DocDaoManager.getInstance().docCollectionDao()
                .batchInsertDocCollectionList((httpResult.resultResponse as DocCollectionListResp).docCollectionList)
            reloadData(request)
        } catch (e: DocError) {
            // Errors during this refresh are ignored
        }
    }


    /**
     * listRequest selects the list to reload, while request carries the rename call and its JSON
     * params.
     */
    suspend fun renameFile(
        listRequest: DocCommonReq, request: DocCommonReq, docShower: DocShower?,
        newName: String
    ) {
        val params = getRenameParams(newName)
        request.params = params.toString()
        try {
            val httpResult = DocsApiService.getInstance().renameDoc(request)
            parseHttpResult(httpResult, DocResult::class.java)
            val doc = (httpResult.resultResponse as DocResult).doc
            // Only DocCollection items are updated in the database; other DocShower types still
            // trigger the reload.
            if (docShower is DocCollection) {
                docShower.itemName = doc.docDisplayName
                DocDaoManager.getInstance().docCollectionDao().insertOrUpdateDocCollection(docShower)
            }
            reloadData(listRequest)
            withContext(Dispatchers.Main) {
                val msg = request.activity!!.getString(R.string.doc_rename_success)
                toastMessage(msg)
            }
        } catch (docError: DocError) {
            docError.showCommonErrorToast()
        }
    }

    suspend fun followDocOps(
        srcRequest: DocCommonReq,
        request: DocCommonReq,
        addType: String, docShower: DocShower?
    ) {
        val params = JSONObject()
        params.put("type", addType)
        params.put("item_id", request.itemId)
        request.params = params.toString()
        try {
            parseHttpResult(DocsApiService.getInstance().doFileByOps(request), DocCollectionResp::class.java)
            withContext(Dispatchers.IO) {
                if (docShower is DocCollection) {
                    // Only the exact string "un_follow" gives false; any other ops value, such as
                    // "follow", marks the item as followed.
                    docShower.followed = request.ops != "un_follow"
                    DocDaoManager.getInstance().docCollectionDao()
                        .insertOrUpdateDocCollection(docShower)
                }
            }
            // Reloading after the write makes the published list show the new followed flag.
            reloadData(srcRequest)
            withContext(Dispatchers.Main) {
                if (request.ops == "un_follow") {
                    val msg = request.activity!!.getString(R.string.doc_cancel_follow_success)
                    toastMessage(msg)
                } else {
                    val msg = request.activity!!.getString(R.string.doc_follow_success)
                    toastMessage(msg)
                }
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }


    /**
     * Merges one entry into the published list by itemId: a match gets its collection time and
     * expire time copied, otherwise the entry is appended. The whole merge runs on Main because it
     * mutates the list that observers hold.
     */
    internal suspend fun updateData(docCollection: DocCollection) {
        withContext(Dispatchers.Main) {
            if (checkLiveData()) {
                return@withContext
            }
            val docCollections = docCollectionList.asLiveData().value!!.data!!
            var has = false
            for (newDocument in docCollections) {
                if (newDocument!!.itemId == docCollection.itemId) {
                    has = true
                    newDocument.collectionTime = docCollection.collectionTime
                    newDocument.itemExpireTime = docCollection.itemExpireTime
                    break
                }
            }
            if (!has) {
                docCollections.add(docCollection)
            }
            docCollectionList.setValue(Resource.Success(docCollections))
        }
    }

    /**
     * True before any value is published, or when the published Resource has null data.
     */
    internal fun checkLiveData(): Boolean {
        return docCollectionList.asLiveData().value == null
                || docCollectionList.asLiveData().value!!.data == null
    }


    /**
     * Builds a body with "name" set to the new name and "user" set to an object holding the login
     * user's name.
     */
    internal fun getRenameParams(newName: String): JSONObject {
        val userName = LoginUserInfo.getInstance().getLoginUserBasic(request.activity).mName
        val params = JSONObject()
        params.put("name", newName)
        params.put("user", getOpsUserParams())
        return params
    }


    /**
     * Reads the current login user's name for the request's activity on every call.
     */
    private fun getOpsUserParams(): JSONObject {
        val userName = LoginUserInfo.getInstance().getLoginUserBasic(request.activity).mName
        val params = JSONObject()
        params.put("name", userName)
        return params
    }

}
