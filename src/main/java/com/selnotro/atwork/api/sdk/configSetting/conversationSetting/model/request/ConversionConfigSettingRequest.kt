/*
 * Body that changes one conversation's setting: the participant it belongs to and whether
 * notifications are on.
 */
package com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.request

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingParticipant

/**
 * New settings of one conversation.
 */
class ConversionConfigSettingRequest {

    @SerializedName("participant")
    var participant: ConversionConfigSettingParticipant? = null

    /**
     * Under Gson's default settings a null value is left out of the body rather than sent as null.
     */
    @SerializedName("notify_enabled")
    var notifyEnabled: Boolean? = null
}
