package com.prirator.repository

import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocShareResp
import com.prirator.exception.DocError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Making share links of documents. */
class ShareDocRepository : BaseRepository() {

    /**
     * Makes the share link that req.params describes (its "id", "password", "expire_time",
     * "view_limit", "downloadable"); null after a refusal, whose toast is shown.
     */
    suspend fun shareDoc(req: DocCommonReq): DocShareResp.Result? = withContext(Dispatchers.IO) {
        showLoadingDialog(req.activity)
        val result = DocsApiService.getInstance().doFileByOps(req)
        dismissLoadingDialog()
        try {
            parseHttpResult(result, DocShareResp::class.java)
            (result.resultResponse as DocShareResp).result
        } catch (e: DocError) {
            e.showCommonErrorToast()
            null
        }
    }
}
