package com.selnotro.atwork.modules.bing.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.shared.BingShareInfo
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.modules.bing.adapter.BingMainListAdapter
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.model.bing.Bing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The bing list pages, by type: 0 all, 1 not yet confirmed by the user, 2 sent by the user, 3 with
 * new replies, 4 starred. Also the bings selected in batch mode.
 */
class BingMainVM : ViewModel() {

    val allBingList = MutableLiveData<ArrayList<Bing>>()
    val unreadBingList = MutableLiveData<ArrayList<Bing>>()
    val sentBingList = MutableLiveData<ArrayList<Bing>>()
    val newBingList = MutableLiveData<ArrayList<Bing>>()
    val starBingList = MutableLiveData<ArrayList<Bing>>()

    val selectedBings = arrayListOf<Bing>()

    private fun liveDataOf(type: Int) = when (type) {
        0 -> allBingList
        1 -> unreadBingList
        2 -> sentBingList
        3 -> newBingList
        else -> starBingList
    }

    /** The page from the bings the app already has, newest first. */
    fun loadLocalDataByType(context: Context, type: Int, recyclerView: RecyclerView, adapter: BingMainListAdapter?) {
        val deleted = BingShareInfo.getInstance().getDeletedIds(context).orEmpty()
        liveDataOf(type).value = ArrayList(BingManagerV2.INSTANCE.cachedBings(type).filter { it.bingId !in deleted })
    }

    /**
     * A page from the server: the newest when [time] is -1 (replacing the list), else the bings
     * older than [time] (added to it).
     */
    fun loadRemoteDataByType(context: Context, type: Int, recyclerView: RecyclerView, adapter: BingMainListAdapter?, time: Long) {
        val appContext = context.applicationContext
        viewModelScope.launch {
            val page = withContext(Dispatchers.IO) {
                runCatching { BingManagerV2.INSTANCE.queryBingListSync(appContext, type, time, PAGE_LIMIT) }
            }
            page.onFailure {
                adapter?.shouldLoadMore = false
                ErrorHandleUtil.handleError(it)
            }
            val bings = page.getOrNull() ?: return@launch
            adapter?.shouldLoadMore = bings.size >= PAGE_LIMIT
            bings.lastOrNull()?.let { BingShareInfo.getInstance().setLastBingTime(appContext, type, it.createTime) }
            val liveData = liveDataOf(type)
            val list = if (time == -1L) ArrayList() else ArrayList(liveData.value.orEmpty())
            // the bings the user deleted stay in the recycle bin, not in the lists
            val deleted = BingShareInfo.getInstance().getDeletedIds(appContext).orEmpty()
            bings.forEach { bing -> if (bing.bingId !in deleted && list.none { it.bingId == bing.bingId }) list.add(bing) }
            liveData.value = list
        }
    }

    /** Batch mode: a tap selects the bing, or drops it when it was selected. */
    fun addOrRemoveSelectBing(bing: Bing) {
        bing.selected = !bing.selected
        if (bing.selected) selectedBings.add(bing) else selectedBings.remove(bing)
    }

    companion object {
        const val PAGE_LIMIT = 20
    }
}
