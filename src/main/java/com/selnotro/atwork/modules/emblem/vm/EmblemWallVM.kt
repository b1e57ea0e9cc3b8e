package com.selnotro.atwork.modules.emblem.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.modules.emblem.api.fetchEmblemCountSync
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp
import com.w6s.model.emblem.EmblemDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The emblem wall: how many emblems and portraits the user gained, and which emblem is worn. */
class EmblemWallVM : ViewModel() {

    /** first: the emblems gained, second: the avatar portraits gained. */
    val emblemAndPortraitCount = MutableLiveData<Pair<Int, Int>>()

    /** The id of the emblem the user wears; empty when none. */
    val wornEmblemId = MutableLiveData<String>()

    fun fetchEmblemAndPortraitCount() {
        viewModelScope.launch {
            runCatching { withContext(Dispatchers.IO) { fetchEmblemCountSync(ctxApp) } }
                .onSuccess { emblemAndPortraitCount.value = it.emblemCount to it.portraitCount }
                .onFailure { ErrorHandleUtil.handleError(it) }
        }
    }

    fun updateListAfterWear(detail: EmblemDetail, isWear: Boolean) {
        if (isWear) {
            wornEmblemId.value = detail.emblemId
        } else if (wornEmblemId.value == detail.emblemId) {
            wornEmblemId.value = ""
        }
    }
}
