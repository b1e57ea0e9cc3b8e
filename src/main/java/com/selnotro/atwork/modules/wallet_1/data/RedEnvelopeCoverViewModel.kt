package com.selnotro.atwork.modules.wallet_1.data

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.TransactionCoversCover
import com.selnotro.atwork.modules.wallet_1.service.getRedPacketCoversFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The covers of the cover picker, shared by its list and its detail pager: the covers loaded so
 * far (page by page) and the one in focus.
 */
class RedEnvelopeCoverViewModel : ViewModel() {

    private val _covers = MutableLiveData<MutableList<TransactionCoversCover>>(mutableListOf())
    val covers: LiveData<MutableList<TransactionCoversCover>> = _covers

    private val _position = MutableLiveData(0)
    val position: LiveData<Int> = _position

    /** False once a page came back shorter than asked: there are no more covers. */
    var hasMore = true
        private set

    fun setPosition(position: Int) {
        _position.value = position
    }

    /** The next page of covers (all of them again when [refresh]); emits how many it added. */
    fun loadCovers(context: Context, refresh: Boolean = false): Flow<Int> {
        val skip = if (refresh) 0 else _covers.value?.size ?: 0
        return context.getRedPacketCoversFlow(skip, PAGE_SIZE).map { response ->
            val page = response?.result ?: emptyList()
            val list = if (refresh) mutableListOf() else (_covers.value ?: mutableListOf())
            list.addAll(page)
            hasMore = page.size >= PAGE_SIZE
            _covers.postValue(list)
            page.size
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
