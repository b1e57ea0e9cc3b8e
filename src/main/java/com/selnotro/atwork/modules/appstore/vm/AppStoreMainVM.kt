/*
 * Loads the app-store categories on ioDispatcher, puts a local "all" entry at the front and
 * publishes the list as LiveData. Any failure is reported as a generic NetWorkFailReason on
 * mainDispatcher instead of the thrown exception.
 */
package com.selnotro.atwork.modules.appstore.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.modules.appstore.repository.AppStoreMainRepository
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp
import com.w6s.ioDispatcher
import com.w6s.mainDispatcher
import com.w6s.model.app.AppCategoryRecord
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class AppStoreMainVM : ViewModel() {

    private val repository = AppStoreMainRepository()

    private val _appCategories  = MutableLiveData<List<AppCategoryRecord>>()
    val appCategories: LiveData<List<AppCategoryRecord>> = _appCategories

    fun fetchAppStoreCategoriesRemote(){
        repository.fetchAppStoreCategoriesRemote()
            .flowOn(ioDispatcher)
            .onEach {
                // prepend the "all" category entry
                val all = AppCategoryRecord(
                    id = "APP_STORE_ALL_CATEGORY_ID",
                    name = ctxApp.getString(R.string.app_catetory_all),
                )
                // This changes the repository's list in place, so that list must be mutable. For
                // example, [A, B] becomes [all, A, B].
                it.add(0, all)
                _appCategories.postValue(it)
            }
            .catch {
                // The caught throwable is discarded. A new coroutine on mainDispatcher passes a
                // fresh NetWorkFailReason to the handler.
                viewModelScope.launch(mainDispatcher) {
                    ErrorHandleUtil.handleError(NetWorkFailReason())
                }
            }
            .launchIn(viewModelScope)
    }

}
