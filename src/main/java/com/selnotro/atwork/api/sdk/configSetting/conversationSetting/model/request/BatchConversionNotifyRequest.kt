/*
 * Request body that sends the notify settings of several conversations together as one "settings"
 * array.
 */
package com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.request

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingItem

/**
 * New notify settings of several conversations.
 */
class BatchConversionNotifyRequest {

    /**
     * Each item names its participant and its notify_enabled flag. The list is empty unless
     * filled.
     */
    @SerializedName("settings")
    var settings: List<ConversionConfigSettingItem> = emptyList()
}
