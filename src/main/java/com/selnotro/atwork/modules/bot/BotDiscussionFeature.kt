/*
 * Builds the chat detail entry for bot commands, with a fixed id, a localized name and the feature
 * key "BotCommand".
 */
package com.selnotro.atwork.modules.bot

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.w6s.ctxApp

fun createBotChatDetailFeature(): ChatDetailFeature {
    val feature = ChatDetailFeature()
    feature.id = "BOT_COMMAND_FEATURE_ID"
    feature.name = ctxApp.getString(R.string.bot_command)
    feature.feature = "BotCommand"
    return feature
}
