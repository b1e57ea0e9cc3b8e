package com.selnotro.atwork.modules.bot

import android.content.Context
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.service.queryAppOrNullSuspend
import com.selnotro.atwork.modules.bot.service.BotManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
 * What a bot shows: the app it stands for wins over the bot's own profile (its name there is
 * translated), except for webhook bots, which have no app.
 */

/** Non-extension form of [App.toBot]. */
fun toBot(app: App): Bot = appToBot(app)

/** The app the bot stands for, from the server when not stored; null for none (a webhook bot). */
suspend fun Bot.deriveApp(context: Context): App? {
    sourceApp?.let { return it }
    return kotlin.runCatching {
        AppManager.getInstance().queryAppOrNullSuspend(context, id, botInfo.owner?.ownerId)
    }.getOrNull()
}

/** The bot's name from the stored app, else its own name; null when both are empty. */
fun Bot.getOptimumNameLocalSync(context: Context): String? {
    val app = sourceApp ?: kotlin.runCatching { AppManager.getInstance().queryAppLocalSync(id) }.getOrNull()
    val appName = app?.getTitleI18n(context)
    if (!appName.isNullOrEmpty()) {
        return appName
    }
    return name.ifEmpty { null }
}

/** Same as [getOptimumNameLocalSync]: the name shown when the bot is typed into a message. */
fun Bot.getOptimumName(context: Context): String? = getOptimumNameLocalSync(context)

/** The name, avatar and intro to show, from the app when there is one. */
suspend fun Bot.getOptimumDisplayInfo(context: Context): BotDisplayInfo {
    val app = withContext(Dispatchers.IO) { deriveApp(context) }
    if (app == null) {
        return BotDisplayInfo(id, name, avatar, botInfo.desc)
    }
    val appAvatar = app.mAvatar.ifEmpty { avatar }
    return BotDisplayInfo(id, app.getTitleI18n(context).ifEmpty { name }, appAvatar, app.mAppIntro.ifEmpty { botInfo.desc })
}

/**
 * What to show for the bot [botId] of the chat [contextChatId]: the conversation's stored bot,
 * else the bot's app; null when neither is known.
 */
suspend fun getOptimumBotDisplayInfoOrNull(botId: String, context: Context, contextChatId: String?): BotDisplayInfo? {
    if (!contextChatId.isNullOrEmpty()) {
        BotManager.queryConversationBotLocal(context, contextChatId, botId)?.let {
            return it.getOptimumDisplayInfo(context)
        }
    }
    val app = withContext(Dispatchers.IO) {
        kotlin.runCatching { AppManager.getInstance().queryAppLocalSync(botId) }.getOrNull()
    } ?: return null
    return toBot(app).getOptimumDisplayInfo(context)
}

/** Whether the bot is among the conversation's cached bots (no database or network). */
fun isAddedFast(bot: Bot, context: Context, conversationContext: SourceContext): Boolean {
    val participantId = conversationContext.sourceId ?: return false
    return BotManager.queryConversationBotFast(participantId, bot.id) != null
}

/** A bundle standing in for the bot's app when it has none, marked as such. */
fun Bot.toAppBundle(): AppBundles = AppBundles().apply {
    appId = id
    mBundleId = id
    mBundleName = name
    mIcon = avatar
    mIntro = botInfo.desc
    mDomainId = botInfo.owner?.ownerDomain.orEmpty()
    setBotIncompleteSubstitute()
}
