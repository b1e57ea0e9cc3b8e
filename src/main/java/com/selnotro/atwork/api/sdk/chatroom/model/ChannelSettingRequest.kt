package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

/** New settings of a channel. */
class ChannelSettingRequest(
    @SerializedName("settings")
    var settings: ChannelSetting = ChannelSetting()
)
