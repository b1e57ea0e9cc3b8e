/*
 * Loads one emblem's detail and the user's progress towards it on the IO dispatcher inside
 * viewModelScope. Each result is set on its LiveData back on the main thread. Failures go to
 * ErrorHandleUtil and leave the LiveData unchanged. The two loads are independent of each other.
 */
package com.selnotro.atwork.modules.emblem.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.modules.emblem.api.fetchEmblemDetailSync
import com.selnotro.atwork.modules.emblem.api.fetchEmblemProgressSync
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp
import com.w6s.model.emblem.EmblemDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** One emblem in full, and the user's progress towards it. */
class EmblemDetailVM : ViewModel() {

    val emblemDetail = MutableLiveData<EmblemDetail>()

    val progress = MutableLiveData<Int>()

    fun fetchEmblemDetailRemote(emblemId: String) {
        viewModelScope.launch {
            // Any thrown error, including the HttpResultException thrown when the server refuses,
            // ends up in onFailure.
            runCatching { withContext(Dispatchers.IO) { fetchEmblemDetailSync(ctxApp, emblemId) } }
                .onSuccess { emblemDetail.value = it }
                .onFailure { ErrorHandleUtil.handleError(it) }
        }
    }

    /** Reads the progress from the condition's callback address; nothing without one. */
    fun fetchEmblemCallbackProgress(settings: EmblemDetail.EmblemConditionSettings) {
        // A null or empty callback address returns before anything is launched, so progress keeps
        // its last value.
        val callbackUrl = settings.callbackUrl?.takeIf { it.isNotEmpty() } ?: return
        viewModelScope.launch {
            runCatching { withContext(Dispatchers.IO) { fetchEmblemProgressSync(ctxApp, callbackUrl) } }
                .onSuccess { progress.value = it }
                .onFailure { ErrorHandleUtil.handleError(it) }
        }
    }
}
