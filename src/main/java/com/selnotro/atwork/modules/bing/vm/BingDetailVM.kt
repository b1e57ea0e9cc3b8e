package com.selnotro.atwork.modules.bing.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.modules.bing.api.BingSyncNetService
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.model.bing.Bing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** One bing as the detail screens share it; confirming and reading it. */
class BingDetailVM : ViewModel() {

    val bing = MutableLiveData<Bing>()

    /** The login user confirms the bing; the shared bing follows the server's answer. */
    fun confirmBing(context: Context, bingId: String?) = update(context, bingId) { BingSyncNetService.confirmBing(it, bingId!!) }

    /** The login user has read the bing. */
    fun readBing(context: Context, bingId: String?) = update(context, bingId) { BingSyncNetService.readBing(it, bingId!!) }

    private fun update(context: Context, bingId: String?, call: (Context) -> com.selnotro.atwork.api.sdk.net.HttpResult) {
        if (bingId.isNullOrEmpty()) return
        val appContext = context.applicationContext
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { call(appContext) }
            val updated = (result.resultResponse as? BingSyncNetService.BingResponse)?.result
            if (!result.isRequestSuccess || updated == null) {
                ErrorHandleUtil.handleError(com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler.toException(result))
                return@launch
            }
            BingManagerV2.INSTANCE.saveOrUpdateBingCache(updated)
            bing.value = updated
        }
    }
}
