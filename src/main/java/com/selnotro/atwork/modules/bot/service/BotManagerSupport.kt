package com.selnotro.atwork.modules.bot.service

import android.content.Context
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotCommand
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.modules.bot.data.local.cache.BotCache
import com.selnotro.atwork.modules.bot.data.local.localBatchPutConversationBotListOrClean
import com.selnotro.atwork.modules.bot.data.local.localGetConversationBots
import com.selnotro.atwork.modules.bot.data.remote.remoteQueryAllBotAppsListSync
import com.selnotro.atwork.modules.bot.data.remote.remoteQueryConversationBotsSync

/*
 * Helpers of BotManager: the remote and local steps its flows are built from.
 */

/** The bot's commands; empty when it has none. */
internal val Bot.botCommands: List<BotCommand>
    get() = botCommandBearer?.commands ?: emptyList()

/** The feature entry that opens the bots' commands (see createBotChatDetailFeature). */
fun ChatDetailFeature.isBotCommandFeature(): Boolean = "BotCommand" == feature

/**
 * The conversation's bots from the server. A full answer replaces what is stored, so the
 * participant is put in [cleanParticipants] for the caller to clean the old rows.
 */
internal fun queryBotsRemoteSync(context: Context, participantId: String, participantType: String,
                                 cleanParticipants: MutableList<String>, isOwnerOrAdmin: Boolean = false): List<Bot> {
    val bots = remoteQueryConversationBotsSync(context, participantId, participantType, isOwnerOrAdmin)
    cleanParticipants.add(participantId)
    return bots
}

/** Every bot app of the user, from the server. */
internal fun queryAllBotsRemoteSync(context: Context): List<App> = remoteQueryAllBotAppsListSync(context)

/**
 * The conversation's bots: the cache, then the database, and the server when [comboRemote] is set
 * or nothing is stored. What the server gives is stored (with its commands) and cached.
 */
internal fun queryConversationBotsSyncInternal(participantId: String, context: Context, participantType: String,
                                                 isOwnerOrAdmin: Boolean, comboRemote: Boolean): List<Bot> {
    if (!comboRemote) {
        val local = BotCache.getConversationBots(participantId)
            ?: localGetConversationBots(participantId).also { BotCache.putBots(participantId, it) }
        if (local.isNotEmpty()) {
            return local
        }
    }
    val cleanParticipants = arrayListOf<String>()
    val remote = queryBotsRemoteSync(context, participantId, participantType, cleanParticipants, isOwnerOrAdmin)
    if (remote.isNotEmpty()) {
        val bearers = BotManager.queryBotCommandsRemoteSync(context, remote.map { it.id })
        remote.forEach { bot ->
            bearers.find { it.botId == bot.id }?.let { bot.botCommandBearer = it }
        }
    }
    databaseTransaction {
        localBatchPutConversationBotListOrClean(participantId, remote, cleanParticipants.contains(participantId))
    }
    BotCache.putBots(participantId, remote)
    return remote
}

/** Runs [block] in one transaction of the app's database. */
internal fun databaseTransaction(block: () -> Unit) {
    W6sBaseRepository.getWritableDatabase().useTransaction(block)
}
