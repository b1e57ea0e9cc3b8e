package com.selnotro.atwork.api.sdk.bot.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotCommandBearer

/** A conversation's bots. */
class QueryBotListResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result: List<Bot>? = null
}

/** One bot, e.g. after its webhook was reset. */
class QueryBotResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result: Bot? = null
}

/** Every bot app the user may add. */
class QueryAllBotAppsResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result: List<App>? = null
}

class BotCommandResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result: List<BotCommandBearer>? = null
}

/** What the bot answered to a click on one of its actions (a text shown to the user). */
class BotActionClickResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result: String? = null
}

class QueryAppPromptsResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result: AppPromptResult? = null
}

class QueryMediaShareIdResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result: QueryMediaShareIdResult? = null
}
