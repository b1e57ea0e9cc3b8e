package com.selnotro.atwork.api.sdk.bot.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.bot.BotInfo
import com.selnotro.atwork.infrastructure.model.bot.BotSecuritySettings

/** Body of "add a bot to a conversation": the bot's profile and, for a webhook bot, its settings. */
class AddBotRequest(
    @SerializedName("bot")
    var botInfo: BotInfo = BotInfo(),
    @SerializedName("security_settings")
    var securitySettings: BotSecuritySettings? = null,
)

/** Body of "remove a bot from a conversation". */
class DeleteBotRequest(
    @SerializedName("bot_id")
    var botId: String = "",
)

/** The apps (bots) whose commands are asked for. */
class QueryBotCommandsRequest {
    @SerializedName("app_ids")
    var appIds: List<String> = emptyList()
}

/** One key and value of a bot action's values or headers. */
class KeyValue(
    @SerializedName("key")
    var key: String = "",
    @SerializedName("value")
    var value: String? = null,
)

/** A click on an action of a bot's message. */
class BotActionClickRequest {
    @SerializedName("bot_id")
    var botId: String? = null

    @SerializedName("recipient_id")
    var recipientId: String? = null

    @SerializedName("recipient_type")
    var recipientType: String? = null

    @SerializedName("action")
    var action: String? = null

    @SerializedName("action_id")
    var actionId: String? = null

    @SerializedName("values")
    var values: List<KeyValue>? = null

    @SerializedName("headers")
    var headers: List<KeyValue>? = null
}

/** The apps whose prompts are asked for. */
class QueryAppPromptsRequest(
    @SerializedName("app_ids")
    var appIds: List<String> = emptyList(),
)

/** The prompts (suggested questions) of one AI app. */
class AppPrompt(
    @SerializedName("app_id")
    var appId: String = "",
    @SerializedName("prompts")
    var prompts: List<String> = emptyList(),
)

class AppPromptResult(
    @SerializedName("prompts")
    var prompts: List<AppPrompt> = emptyList(),
)

class QueryMediaShareIdResult(
    @SerializedName("share_id")
    var shareId: String = "",
)

