/*
 * Loads the service apps of an organisation from the local app repository and syncs conversation
 * notification settings with the server, publishing each outcome through its own read-only
 * LiveData. Every public method starts a coroutine on the IO dispatcher, does its blocking
 * repository or network call there, and uses postValue because it is still off the main thread. On
 * a failed request, a second coroutine on the main dispatcher shows the server's message as a
 * toast. Failures post nothing, so observers keep their last value.
 */
package com.selnotro.atwork.modules.setting.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velbevan.db.service.repository.AppRepository
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.ConversionConfigSettingSyncNetService
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.BatchConversionConfigSettings
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingItem
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.request.ConversionConfigSettingRequest
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.response.ConversionConfigSettingsResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.users.UserSyncNetService
import com.selnotro.atwork.infrastructure.model.app.App
import com.google.gson.Gson
import com.w6s.ctxApp
import com.w6s.ioDispatcher
import com.w6s.mainDispatcher
import kotlinx.coroutines.launch

class SettingVm : ViewModel() {

    private val _appListLiveData: MutableLiveData<List<App>> = MutableLiveData()
    val appListLiveData: LiveData<List<App>> = _appListLiveData

    private val _conversationSettingsLiveData = MutableLiveData<List<ConversionConfigSettingItem>>()
    val conversationSettingsLiveData: LiveData<List<ConversionConfigSettingItem>> =
        _conversationSettingsLiveData

    /**
     * Set only after a batch modify succeeds, to the enabled flag the caller passed in.
     */
    private val _informationNotifyStatus = MutableLiveData<Boolean>()
    val informationNotifyStatus: LiveData<Boolean> = _informationNotifyStatus

    /**
     * First is the new notify state and second is the appId it applies to, so observers can update
     * a single app's row.
     */
    private val _informationSingleNotifyStatus = MutableLiveData<Pair<Boolean, String>>()
    val informationSingleNotifyStatus: LiveData<Pair<Boolean, String>> = _informationSingleNotifyStatus

    fun queryLocalServiceAppByOrgId(orgCode: String) {
        viewModelScope.launch(ioDispatcher) {
            // Empty or unmatched results still post a list, possibly empty, so observers always
            // get a value for the query.
            val appList = AppRepository.getInstance().queryAppsByOrgId(orgCode)
                .filter {
                   it.isServiceApp()
                }.toMutableList()
            _appListLiveData.postValue(appList)
        }
    }

    fun requestBatchConversationSettings(conversionConfigSettingItems: BatchConversionConfigSettings) {
        viewModelScope.launch(ioDispatcher) {
            val httpResult =
                ConversionConfigSettingSyncNetService.getBatchConversationsSetting(ctxApp, conversionConfigSettingItems)
            val resultResponse = httpResult.resultResponse
            // Both checks must pass; a successful request whose response is another type also
            // falls into the toast branch.
            if (httpResult.isRequestSuccess && resultResponse is ConversionConfigSettingsResponse) {
                // A null conversations list posts nothing and shows no toast, leaving the previous
                // list in place.
                resultResponse.result.conversations?.let {
                    _conversationSettingsLiveData.postValue(it)
                }
            } else {
                // The toast is shown from the main dispatcher, so a separate coroutine is started
                // there instead of calling it from the IO coroutine.
                viewModelScope.launch(mainDispatcher) {
                    handleErrorToastInMain(httpResult)
                }
            }
        }
    }

    fun batchModifyConversationSettings(
        batchConversionConfigSettings: List<ConversionConfigSettingItem>,
        notifyEnabled: Boolean
    ) {
        viewModelScope.launch(ioDispatcher) {
            val httpResult = ConversionConfigSettingSyncNetService.batchModifyConversationSettings(
                ctxApp,
                batchConversionConfigSettings
            )
            // The response body is not read; the posted status is the caller's notifyEnabled
            // value.
            if (httpResult.isRequestSuccess) {
                _informationNotifyStatus.postValue(notifyEnabled)
            } else {
                viewModelScope.launch(mainDispatcher) {
                    handleErrorToastInMain(httpResult)
                }
            }
        }
    }

    fun setConversationSettings(
        type: String,
        request: ConversionConfigSettingRequest,
        afterChangeNotifyStatus: Boolean,
        appId: String
    ) {
        viewModelScope.launch(ioDispatcher) {
            val httpResult =
                UserSyncNetService.getInstance().setConversationSetting(ctxApp, Gson().toJson(request), type, null)
            if (httpResult.isRequestSuccess) {
                _informationSingleNotifyStatus.postValue(Pair(afterChangeNotifyStatus, appId))
            } else {
                viewModelScope.launch(mainDispatcher) {
                    handleErrorToastInMain(httpResult)
                }
            }
        }
    }

    private fun handleErrorToastInMain(httpResult: HttpResult) {
        // Any exception thrown while showing the toast is caught and printed, so it does not
        // propagate out of the coroutine that called this.
        try {
            AtworkToast.showToast(httpResult.resultResponse?.message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
