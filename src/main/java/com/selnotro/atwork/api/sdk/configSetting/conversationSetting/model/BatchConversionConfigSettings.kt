package com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model

import com.google.gson.annotations.SerializedName

/**
 * A query of the settings of several conversations at once.
 */
class BatchConversionConfigSettings {

    @SerializedName("participants")
    var participants: MutableList<ConversionConfigSettingParticipant> = mutableListOf()
}
