package com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model

import com.google.gson.annotations.SerializedName

/**
 * Whose conversation a setting is for: its type (e.g. "APP", "USER"), client id and domain.
 */
class ConversionConfigSettingParticipant {

    @SerializedName("type")
    var type: String? = null

    @SerializedName("client_id")
    var clientId: String? = null

    @SerializedName("domain_id")
    var domainIid: String? = null
}
