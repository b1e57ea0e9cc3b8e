package com.prirator.repository

import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.DocCollection
import com.prirator.model.DocShower
import org.json.JSONObject

/** The user's favourite documents. */
class DocFavoriteListRepository(request: DocCommonReq) : DocCollectionRepository(request) {

    /**
     * Takes each item of list out of the favourites on the server, then off the device, and shows
     * repository's list again (request is that list's request). Stops at the first refusal.
     */
    suspend fun deleteFavoriteDocCollection(repository: DocCollectionRepository, request: DocCommonReq, list: List<DocShower>) {
        val removed = ArrayList<DocCollection>()
        try {
            for (docShower in list) {
                val itemRequest = DocCommonReq.Builder(request.activity)
                    .volumeId(docShower.volumeId())
                    .volumeType(docShower.volumeType())
                    .ownerCode(docShower.ownerCode())
                    .itemId(docShower.itemId)
                    .ops("remove")
                    .params(JSONObject().put("type", "favorite").put("item_id", docShower.itemId).toString())
                    .build()
                parseHttpResult(DocsApiService.getInstance().doFileByOps(itemRequest))
                (docShower as? DocCollection)?.let { removed.add(it) }
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
        DocDaoManager.getInstance().docCollectionDao().batchDeleteDocCollection(removed, "favorite")
        repository.reloadData(request)
    }
}
