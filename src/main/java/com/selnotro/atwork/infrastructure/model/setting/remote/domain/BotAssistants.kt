package com.selnotro.atwork.infrastructure.model.setting.remote.domain

import com.google.gson.annotations.SerializedName

/**
 * An AI assistant of the domain ("text2Text", "documentSummarization", "text2Image"...) and the bot
 * app that serves it.
 */
class BotAssistants(
    @SerializedName("assistant_id")
    val assistantId: String = "",
    @SerializedName("bot_id")
    val botId: String = "",
    @SerializedName("bot_name")
    val botName: String = "",
)
