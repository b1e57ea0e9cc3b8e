/*
 * Resolves which bot a chat post message came from by trying, in order, the bot stored locally for
 * the conversation, the bot of the app derived from the message, and finally a bot built from the
 * message's own sender and target fields.
 */
package com.selnotro.atwork.modules.bot

import android.content.Context

import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotInfo
import com.selnotro.atwork.infrastructure.model.bot.Target
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.app.deriveApp
import com.selnotro.atwork.modules.bot.service.BotManager

suspend fun ChatPostMessage.deriveBot(context: Context): Bot? {
    val fromType = mFromType
    // Messages whose sender is not a bot return null before any lookup runs.
    if (ParticipantType.Bot != fromType) {
        return null
    }

    // The lookup is keyed by the message's target and sender ids, and a hit takes priority over
    // the app bot.
    val conversationBot = BotManager.queryConversationBotLocal(context, to, from)
    if (conversationBot != null) {
        return conversationBot
    }

    val app = deriveApp(context)
    val appBot = app?.toBot()
    if (appBot != null) {
        return appBot
    }

    // Fall back to a bot built from the message's own sender and target fields
    return Bot(
        botInfo = BotInfo(
            id = from,
            name = mMyName,
            avatar = mMyAvatar
        ),
        target = Target(
            id =  to,
            domain = mToDomain,
            type = mToType.stringValue()
        )
    )
}
