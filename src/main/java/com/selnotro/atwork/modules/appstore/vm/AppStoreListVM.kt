/*
 * Fetches an app list and submits access applications through the repository, then publishes the
 * results. Each repository flow runs upstream on ioDispatcher and is collected in viewModelScope,
 * so collection stops when the ViewModel is cleared. The app list is exposed as LiveData. The
 * apply result is exposed as a StateFlow that reset() sets back to false.
 */
package com.selnotro.atwork.modules.appstore.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.modules.appstore.repository.AppStoreListRepository
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ioDispatcher
import com.w6s.model.app.AppStoreDataConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AppStoreListVM: ViewModel() {

    private val repository = AppStoreListRepository()

    private val _appListLiveData  = MutableLiveData<List<App>>()
    val appListLiveData: LiveData<List<App>> = _appListLiveData

    private val _appResult = MutableStateFlow(false)
    val appResult: StateFlow<Boolean> = _appResult

    fun fetchAppsByCategoryId(appStoreDataConfig: AppStoreDataConfig){
        // flowOn only moves the repository work upstream of it, so onEach and catch still run in
        // viewModelScope's context. Each call starts a separate collection.
        repository.fetchAppStoreAppsRemote(appStoreDataConfig)
            .flowOn(ioDispatcher)
            .onEach {
                _appListLiveData.postValue(it)
            }
            .catch {
                // catch also sees exceptions thrown in onEach above it, and once it handles one
                // that collection completes with no further emissions.
                ErrorHandleUtil.handleError(it)

            }
            .launchIn(viewModelScope)
    }

    fun onApplyAccessApp(context: Context, app: App?, reason: String, entryId: String){
        repository.onApplyAccessApp(context, app, reason, entryId)
            .flowOn(ioDispatcher)
            .onEach {
                // A StateFlow skips a value equal to its current one, so a second true is not seen
                // by collectors unless reset() has set it back to false.
                _appResult.value = it
            }.catch {
                ErrorHandleUtil.handleError(it)
            }.launchIn(viewModelScope)
    }


    fun reset() {
        _appResult.value = false
    }
}
