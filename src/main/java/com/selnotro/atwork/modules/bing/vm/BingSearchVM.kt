package com.selnotro.atwork.modules.bing.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.modules.bing.adapter.BingSearchAdapterV2
import com.w6s.model.bing.Bing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Searches the login user's bings; each search posts its page of results. */
class BingSearchVM : ViewModel() {

    val searchBingList = MutableLiveData<List<Bing>>()

    private var searchJob: Job? = null

    /**
     * Searches bings holding [kw] and tells [adapter] the key to highlight. A blank key finds
     * nothing without asking the server; a failed search shows the error and finds nothing.
     */
    fun searchBing(context: Context, adapter: BingSearchAdapterV2, kw: String) {
        val key = kw.trim()
        searchJob?.cancel()
        adapter.kw = key
        if (key.isEmpty()) {
            searchBingList.value = emptyList()
            return
        }
        val appContext = context.applicationContext
        searchJob = viewModelScope.launch {
            val found = withContext(Dispatchers.IO) {
                runCatching { BingManagerV2.INSTANCE.searchBingsSync(appContext, key, 0, SEARCH_LIMIT) }
            }
            found.exceptionOrNull()?.let { ErrorHandleUtil.handleError(it) }
            searchBingList.value = found.getOrDefault(emptyList())
        }
    }

    companion object {
        const val SEARCH_LIMIT = 20
    }
}
