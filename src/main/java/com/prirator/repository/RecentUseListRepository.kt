/*
 * Adds documents to and deletes them from the recent-use list through the doFileByOps endpoint,
 * reusing the parsing and refresh helpers inherited from DocCollectionRepository. Each method
 * writes a params string into the request before sending it. A DocError raised while parsing or
 * refreshing is shown as a common error toast instead of being rethrown.
 */
package com.prirator.repository

import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocCollectionResp
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError

import java.util.ArrayList

import org.json.JSONObject

class RecentUseListRepository(request: DocCommonReq): DocCollectionRepository(request) {

    /**
     * 删除最近使用的文档
     */
    suspend fun deleteRecentDocPrivate(request: DocCommonReq,deleteIds:ArrayList<String>) {
        val itemsjson = JSONObject().put("item_id", "")
        // The params string is the request's own toString output.
        request.params = request.toString()
        try {
            parseHttpResult(DocsApiService.getInstance().doFileByOps(request))
            reloadData(request)
        }catch (e: DocError){
            e.showCommonErrorToast()
        }
        // Runs after the try/catch, so the list is emptied even when a DocError toast was shown.
        deleteIds.clear()
    }

    /**
     * 添加文档到最近使用
     */
    suspend fun addRecentDoc(request: DocCommonReq, addType:String){
        // For example, addType "open" gives params {"type":"open","item_id":<request.itemId>}.
        val json = JSONObject()
        json.put("type",addType)
        json.put("item_id",request.itemId)
        val params = json.toString()
        request.params = params
        // The call is made before the try block, so an error thrown by doFileByOps itself is not
        // caught here.
        var result = DocsApiService.getInstance().doFileByOps(request)
        try {
            //解析http结果数据
            parseHttpResult(result, DocCollectionResp::class.java)
            // The cast expects parseHttpResult to have filled resultResponse with a
            // DocCollectionResp.
            val resp = result.resultResponse as DocCollectionResp
            //先写入到数据库，再更新liveData的值
            DocDaoManager.getInstance().docCollectionDao().insertOrUpdateDocCollection(resp.docCollection)
            updateData(resp.docCollection)
        }catch (e: DocError){
            e.showCommonErrorToast()
        }
    }

}
