package com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model

import com.google.gson.annotations.SerializedName

/**
 * The settings of one conversation; [initial] when the user never changed them.
 */
class ConversionConfigSettingItem {

    @SerializedName("participant")
    var participant: ConversionConfigSettingParticipant? = null

    @SerializedName("notify_enabled")
    var notifyEnabled: Boolean? = null

    @SerializedName("initial")
    var initial: Boolean = false
}
