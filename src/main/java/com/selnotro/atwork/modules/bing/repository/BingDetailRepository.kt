package com.selnotro.atwork.modules.bing.repository

import android.content.Context
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.modules.bing.api.BingSyncNetService
import com.w6s.model.bing.Bing
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The server side of one bing's detail. */
class BingDetailRepository {

    /** Confirms the bing for the login user; emits the bing as the server has it then. */
    fun confirmBing(context: Context, bingId: String?): Flow<Bing> = flow {
        require(!bingId.isNullOrEmpty()) { "no bing" }
        val result = BingSyncNetService.confirmBing(context, bingId)
        val bing = (result.resultResponse as? BingSyncNetService.BingResponse)?.result
        if (!result.isRequestSuccess || bing == null) {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
        BingManagerV2.INSTANCE.saveOrUpdateBingCache(bing)
        emit(bing)
    }
}
