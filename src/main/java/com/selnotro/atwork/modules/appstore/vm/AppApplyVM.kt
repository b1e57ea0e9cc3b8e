package com.selnotro.atwork.modules.appstore.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.api.sdk.app.responseJson.AppApplyStatistics
import com.selnotro.atwork.modules.appstore.repository.AppApplyRepository
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ioDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** The per-app counts of access applications (one tab each) of the apply list screen. */
class AppApplyVM : ViewModel() {

    private val repository = AppApplyRepository()

    /** Each fetch's result; the last one is replayed to a new collector. */
    private val _appApplyStatisticsList = MutableSharedFlow<List<AppApplyStatistics>>(replay = 1)
    val appApplyStatisticsList: SharedFlow<List<AppApplyStatistics>> = _appApplyStatisticsList

    private var fetchJob: Job? = null

    /** status: "applying" or "approved"; kw filters by app name (empty: no filter). */
    fun fetchAppApplyStatistics(status: String, kw: String) {
        fetchJob?.cancel()
        fetchJob = repository.fetchAppApplyStatistics(status, kw)
            .flowOn(ioDispatcher)
            .onEach { _appApplyStatisticsList.emit(it) }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(viewModelScope)
    }
}
