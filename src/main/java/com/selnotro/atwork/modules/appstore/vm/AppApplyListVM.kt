/*
 * Holds the application list and the outcome of approve, reject and approve-all requests for
 * screens that show pending app applications. Each method starts a repository flow on
 * viewModelScope, with the upstream work moved to ioDispatcher. Results are posted to LiveData,
 * while thrown errors go to ErrorHandleUtil and post nothing. Before any code is posted, opsAppId
 * is set so observers can tell which row the code belongs to.
 */
package com.selnotro.atwork.modules.appstore.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.api.sdk.app.responseJson.AppApplyItem
import com.selnotro.atwork.api.sdk.util.asLiveData
import com.selnotro.atwork.modules.appstore.repository.AppApplyRepository
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ioDispatcher
import com.w6s.model.app.AppApplyConfig
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AppApplyListVM: ViewModel() {

    private val repository = AppApplyRepository()

    /**
     * Starts as an empty list, so the filtering in onApproveAppApply has a value to work from
     * before any fetch.
     */
    private val _appApplyList = MutableLiveData<List<AppApplyItem>>(ArrayList())
    val appApplyList: LiveData<List<AppApplyItem>> = _appApplyList.asLiveData()

    /**
     * Carries result codes: 0, 1 and -1 from single operations, and 2 and -2 from approve-all.
     */
    private val _appApplyOps = MutableLiveData<Int>()
    val appApplyOps: LiveData<Int> = _appApplyOps.asLiveData()

    /**
     * The application id of the result last posted to appApplyOps ("" for approve-all) until one
     * row takes it and sets it back to null, so the rows sharing this view model show it once.
     */
    var opsAppId: String? = null

    fun fetchAppApplyListRemote(appApplyConfig: AppApplyConfig, status: String) {
        repository.fetchAppApplyListRemote(appApplyConfig, status)
            .flowOn(ioDispatcher)
            .onEach {
                _appApplyList.postValue(it)
            }
            .catch {
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(viewModelScope)
    }

    fun onApproveAppApply(appId: String, ops: String, params: String) {
        repository.onApproveAppApply(appId, params)
            .flowOn(ioDispatcher)
            .onEach {
                // 0: approved, 1: rejected, -1: request failed
                val code = if (it) {
                    if (ops == "approved") {
                        0
                    } else {
                        1
                    }
                } else {
                    -1
                }
                // Set before posting, so an observer reacting to the code already sees which
                // application it concerns.
                opsAppId = appId
                _appApplyOps.postValue(code)
                // Drops the handled item only when the request succeeded, posting a new list so
                // appApplyList observers are notified.
                if (it) {
                    // For example, with items a, b and c and a successful approval of b, code 0 is
                    // posted with opsAppId "b" and the list becomes a, c.
                    _appApplyList.value?.let { list ->
                        _appApplyList.postValue(list.filter { item ->
                            item.id != appId
                        })
                    }
                }
            }
            .catch {
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(viewModelScope)
    }

    fun onApproveAllAppApply(params: String) {
        repository.onApproveAllAppApply(params)
            .flowOn(ioDispatcher)
            .onEach {
                val code = if (it) {
                    2
                } else {
                    -2
                }
                // Approve-all does not touch appApplyList, so the list changes only through
                // another fetch.
                opsAppId = ""
                _appApplyOps.postValue(code)
            }
            .catch {
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(viewModelScope)
    }
}
