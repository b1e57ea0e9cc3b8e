package com.selnotro.atwork.modules.emblem.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.modules.emblem.api.fetchMyEmblemsSync
import com.selnotro.atwork.modules.emblem.api.postEmblemWearSync
import com.selnotro.atwork.modules.emblem.api.responseJson.MyEmblem
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp
import com.w6s.model.emblem.EmblemDetail
import com.w6s.model.emblem.EmblemShowItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The emblems (or avatar portraits) the user gained, and wearing or taking them off. */
class MyEmblemVM : ViewModel() {

    val myEmblemList = MutableLiveData<List<MyEmblem>>()

    /** The item whose wear state the server changed, with "wear" or "unwear". */
    val onEmblemItemChanger = MutableLiveData<Pair<EmblemShowItem, String>>()

    /** [type]: "emblem" for the emblems, "avatar" for the portraits. */
    fun fetchMyEmblemOrPortraitList(type: String) {
        viewModelScope.launch {
            runCatching { withContext(Dispatchers.IO) { fetchMyEmblemsSync(ctxApp, type) } }
                .onSuccess { myEmblemList.value = it }
                .onFailure { ErrorHandleUtil.handleError(it) }
        }
    }

    /** Wears ([wear] true) or takes off the emblem of [item]; with [portrait] its avatar portrait. */
    fun changeWear(item: EmblemShowItem, portrait: Boolean, wear: Boolean) {
        val emblemId = when (item) {
            is MyEmblem -> item.emblemId.ifEmpty { item.id }
            else -> item.id
        }
        val action = if (wear) "wear" else "unwear"
        viewModelScope.launch {
            runCatching { withContext(Dispatchers.IO) { postEmblemWearSync(ctxApp, emblemId, portrait, action) } }
                .onSuccess { onEmblemItemChanger.value = item to action }
                .onFailure { ErrorHandleUtil.handleError(it) }
        }
    }

    /** After the emblem of [detail] was worn or taken off elsewhere: only it may be worn. */
    fun updateListAfterWear(detail: EmblemDetail, isWear: Boolean) {
        val list = myEmblemList.value ?: return
        list.forEach { it.wear = isWear && (it.emblemId.ifEmpty { it.id }) == detail.emblemId }
        myEmblemList.value = list
    }
}
