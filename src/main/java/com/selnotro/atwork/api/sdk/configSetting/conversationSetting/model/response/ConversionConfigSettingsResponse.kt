/*
 * Reply of a conversation settings query, which Gson reads into result.conversations.
 */
package com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.response

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingItem
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/**
 * {"status": 0, "result": {"conversations": [ ...settings... ]}}
 */
class ConversionConfigSettingsResponse : BasicResponseJSON() {

    /**
     * It starts as an empty Result, so that object stays when the reply has no "result".
     */
    @SerializedName("result")
    var result: Result = Result()

    class Result {
        // Null when "conversations" is absent. Each item carries its participant, notify flag and
        // initial marker.
        @SerializedName("conversations")
        var conversations: List<ConversionConfigSettingItem>? = null
    }
}
