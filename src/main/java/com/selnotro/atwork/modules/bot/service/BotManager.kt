/*
 * BotManager answers bot questions for conversations and apps: which bots a conversation has,
 * which of them the user may access, and which commands each bot carries. Reads try the in-memory
 * BotCache first, then local storage, then remote calls. Remote results are written back to
 * storage and cache before they are returned. Add and remove call the server first, then update
 * storage and cache, then dispatch a bot change event with the cache's current list. Most
 * operations come as a Flow or suspend function that runs its IO on Dispatchers.IO, plus a
 * callback wrapper that launches it in the context's coroutine scope.
 */
package com.selnotro.atwork.modules.bot.service

import android.content.Context
import com.velbevan.ktx.collection.singleList
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.selnotro.atwork.api.sdk.bot.model.AppPromptResult
import com.selnotro.atwork.api.sdk.bot.model.BotActionClickRequest
import com.selnotro.atwork.api.sdk.bot.model.KeyValue
import com.selnotro.atwork.api.sdk.bot.model.QueryAppPromptsRequest
import com.selnotro.atwork.api.sdk.bot.model.QueryBotCommandsRequest
import com.selnotro.atwork.api.sdk.bot.model.QueryMediaShareIdResult
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotCommandBearer
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.BotAssistants
import com.selnotro.atwork.infrastructure.newmessage.model.BotAction
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.service.queryAllAccessBotsFlow
import com.selnotro.atwork.modules.app.service.queryAllAccessBotsSuspend
import com.selnotro.atwork.modules.bot.toBot
import com.selnotro.atwork.modules.bot.createBotChatDetailFeature
import com.selnotro.atwork.modules.bot.data.local.cache.BotCache
import com.selnotro.atwork.modules.bot.data.local.localBatchPutBotCommandBearerListAndClean
import com.selnotro.atwork.modules.bot.data.local.localBatchPutConversationBotListOrClean
import com.selnotro.atwork.modules.bot.data.local.localBotCommandList
import com.selnotro.atwork.modules.bot.data.local.localGetConversationBots
import com.selnotro.atwork.modules.bot.data.local.localRemoveConversationBot
import com.selnotro.atwork.modules.bot.data.remote.remoteAddConversionBotSync
import com.selnotro.atwork.modules.bot.data.remote.remoteAppPromptsSync
import com.selnotro.atwork.modules.bot.data.remote.remoteBotActionClickSync
import com.selnotro.atwork.modules.bot.data.remote.remoteMediaShareIdSync
import com.selnotro.atwork.modules.bot.data.remote.remoteQueryBotCommandsSync
import com.selnotro.atwork.modules.bot.data.remote.remoteRemoveConversationBotSync
import com.selnotro.atwork.modules.bot.data.remote.remoteResetConversionBotSync
import com.selnotro.atwork.modules.bot.event.BotEventDispatcher
import com.selnotro.atwork.modules.bot.ui.BotUI
import com.w6s.base.BasicApplication
import com.w6s.getCtxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 机器人管理
 */
object BotManager {
    /**
     * Accessible bot apps held in memory; null means not loaded yet. Both access queries share
     * this one ArrayList. They clear and refill it in place, so a caller that received it from the
     * cached path sees its contents change after a refresh.
     */
    private var allAccessBotApps: ArrayList<App>? = null

    /**
     * BotCache is cleared and allAccessBotApps is reset to null, so the next cached query loads
     * the app list again.
     */
    fun clear() {
        BotCache.clear()
        allAccessBotApps = null
    }

    /**
     * With cache true and the list loaded, this emits the cached list and queries nothing.
     * Otherwise it fetches from AppManager, refreshes the shared list and emits the fetched list.
     * It emits exactly once in either case.
     */
    fun queryAllAccessBotAppsFlow(cache: Boolean = true, updateBackground: Boolean = false): Flow<List<App>> = flow {
        //找找内存缓存
        if (cache) {
            // return@flow ends the flow after the cached emission, so the fetch below never runs
            // on a cache hit.
            allAccessBotApps?.also {
                emit(it)
                return@flow
            }
        }

        val appList = AppManager.getInstance().queryAllAccessBotsSuspend()

        // The list is created lazily so the clear and addAll below always have a target.
        if (null == allAccessBotApps) {
            allAccessBotApps = arrayListOf()
        }
        allAccessBotApps?.also {
            it.clear()
            it.addAll(appList)
        }

        emit(appList)
    }

    /**
     * Suspend form of the Flow above, with the same cache rules. On a hit it returns the shared
     * cached instance itself.
     */
    suspend fun queryAllAccessBotAppsSuspend(cache: Boolean = true): List<App> {
        //找找内存缓存
        if (cache) {
            allAccessBotApps?.also {
                return it
            }
        }

        val appList = AppManager.getInstance().queryAllAccessBotsSuspend()

        if (null == allAccessBotApps) {
            allAccessBotApps = arrayListOf()
        }
        allAccessBotApps?.also {
            it.clear()
            it.addAll(appList)
        }
        return appList
    }

    /**
     * 查询当前会话可以访问的机器人
     */
    fun queryConversationAccessBotsOrNullFlow(context: Context, participantId: String, participantType: String, comboRemote: Boolean,
                                              isOwnerOrAdmin: Boolean): Flow<List<Bot>> {
        // Keeps each accessible app whose mAppId equals the id of one of the conversation's bots,
        // then turns it back into a Bot. Order follows the accessible app list. For example, bots
        // [A, B] and apps [B, C, A] give [B, A]. Each upstream emits once, so combine emits one
        // list.
        return queryConversationBotsOrNullFlow(context, participantId, participantType, comboRemote, isOwnerOrAdmin)
                .combine(queryAllAccessBotAppsFlow(updateBackground = true)){ botList, allAccessibleAppList ->
                    allAccessibleAppList.filter { accessApp ->
                        botList.find { it.id == accessApp.mAppId } != null
                    }
                }
                .map { accessApps ->
                    accessApps.map {
                        toBot(it)
                    }
                }
    }

    /**
     * Reads only the cache and returns null on a miss, without touching storage.
     */
    fun queryConversationBotFast(participantId: String, botId: String): Bot? {
        return BotCache.getConversationBot(participantId, botId)
    }

    /**
     * If the cache holds a list for this participant, the answer comes from that list alone, so a
     * bot missing there yields null without a storage lookup.
     */
    suspend fun queryConversationBotLocal(context: Context, participantId: String, botId: String): Bot? {
        BotCache.getConversationBots(participantId)?.let { bots ->
            return bots.find { bot -> botId == bot.id }
        }

        // Storage is read on IO only on a cache miss. A bot found there is cached for the next
        // call.
        return withContext(Dispatchers.IO) {
            localGetConversationBots(participantId).find {
                it.id == botId
            }?.also { bot ->
                BotCache.putBot(participantId, bot)
            }
        }
    }

    /**
     * Builds the click request from the message: the bot is the sender (from) and the recipient is
     * the message's target. Values and headers are copied into KeyValue lists, and a null list
     * stays null. Errors during the request are printed, not rethrown.
     */
    fun requestBotAction(context: Context, chatPostMessage: ChatPostMessage, botAction: BotAction) {
        val messageId = chatPostMessage.actionDeliveryId

        val botActionRequest = BotActionClickRequest().apply {
            botId = chatPostMessage.from
            recipientId = chatPostMessage.to
            recipientType = chatPostMessage.mToType.stringValue()
            action = botAction.action
            actionId = botAction.id
            values = botAction.values?.map { KeyValue(it.key, it.value) }
            headers = botAction.headers?.map { KeyValue(it.key, it.value) }
        }
        // messageId!! throws at call time when actionDeliveryId is null. That happens before the
        // flow exists, so the catch below does not cover it.
        triggerBotActionFlow(context, messageId!!, botActionRequest)
                .catch {
                    it.printStackTrace()
                }
                .launchIn(context.getCoroutineScope())
    }

    /**
     * 只用来控制 feature 显示呈现, 及机器人列表为空后, feature 自动消失
     */
    fun checkBotChatDetailFeature(botHavingCommandsList: List<Bot>, features: MutableList<ChatDetailFeature>, uiBlock: () -> Unit) {
        // Three cases. An empty list removes every bot command feature. An existing feature is
        // left as it is, so no duplicate is added. Otherwise one new feature is added. uiBlock
        // runs exactly once in every case.
        if (botHavingCommandsList.isEmpty()) {
            features.removeAll {
                it.isBotCommandFeature()
            }
        } else if (features.any { feature ->
                    feature.isBotCommandFeature()
                }) {
            uiBlock()
            return
        } else {
            features.add(createBotChatDetailFeature())

        }
        uiBlock()
    }


    /**
     * asFlow on a function gives a one-element flow that runs the remote click on each collection.
     * flowOn moves that call to IO.
     */
    fun triggerBotActionFlow(context: Context, messageId: String, request: BotActionClickRequest): Flow<String> = {
        remoteBotActionClickSync(context, messageId, request)
    }.asFlow().flowOn(Dispatchers.IO)

    /**
     * Callback wrapper around queryAppBotWithCommandsOrNullFlow. block receives the single bot,
     * and failures are only printed.
     */
    fun queryBotWithCommands(context: Context, app: App, comboRemote: Boolean, block: (bot: Bot) -> Unit) {
        queryAppBotWithCommandsOrNullFlow(context, app, comboRemote)
                .onEach { bot ->
                    block(bot)
                }
                .catch { it.printStackTrace() }
                .launchIn(context.getCoroutineScope())

    }

    /**
     * 添加机器人至群或单聊, 返回会话最新的机器人列表
     */
    fun addBot(context: Context, bot: Bot, conversationContext: SourceContext): Flow<List<Bot>> = {
        conversationContext.let {
            // Both values are required. The !! operators throw inside the flow, so the collector
            // gets the exception before any remote call is made.
            val sourceId = it.sourceId!!
            val sourceParticipantType = it.sourceParticipantType?.stringValue()!!

            // The remote add returns the conversation's full bot list, not just the added bot.
            val allBotsRemote = remoteAddConversionBotSync(context, sourceId, sourceParticipantType, bot)
            // single() throws unless the response holds exactly one command bearer for the one
            // requested id.
            val commandsBearerRemoteList = queryBotCommandsRemoteSync(context, bot.id.singleList())

            val targetBot = allBotsRemote.find { it.id == bot.id }
            targetBot?.botCommandBearer = commandsBearerRemoteList.single()

            // Stores the full remote list for this conversation, with the clean flag false.
            localBatchPutConversationBotListOrClean(sourceId, allBotsRemote, false)

            // 增加 webhook 机器人时, 需要先清除之前的配置
            if (bot.botInfo.type == BotUI.getWEBHOOKTYPE() && bot.botInfo.id.isNotEmpty()) {
                if (allBotsRemote.isNotEmpty()) {
                    val allBotFirstOne = allBotsRemote[0]

                    BotCache.getConversationBots(sourceId)?.find { bot ->
                        bot.id == allBotFirstOne.id
                    }?.let {
                        BotCache.removeBot(sourceId, it)
                        BotCache.addBots(sourceId, allBotsRemote)
                    }
                }
            } else {
                BotCache.addBots(sourceId, allBotsRemote)
            }

            // The event carries the cache's list after the update. This can differ from
            // allBotsRemote when the webhook branch skipped the cache.
            BotEventDispatcher.dispatchBotChangeEvent(context, BotCache.getConversationBots(sourceId) ?: emptyList())

            allBotsRemote
        }

    }.asFlow().flowOn(Dispatchers.IO)


    /**
     * 从群或单聊删除机器人
     */
    fun removeBot(context: Context, bot: Bot, conversationContext: SourceContext): Flow<Unit> = {
        conversationContext.let {
            // Removal is remote first. If the remote call throws, storage and cache stay untouched
            // and the event is not sent.
            val sourceId = it.sourceId!!
            val sourceParticipantType = it.sourceParticipantType?.stringValue()!!

            remoteRemoveConversationBotSync(context, bot.id, sourceId, sourceParticipantType)

            localRemoveConversationBot(sourceId, bot.id)
            BotCache.removeBot(sourceId, bot)

            BotEventDispatcher.dispatchBotChangeEvent(context, BotCache.getConversationBots(sourceId) ?: emptyList())

            Unit
        }

    }.asFlow().flowOn(Dispatchers.IO)


    /**
     * 查询回话的机器人
     */
    fun queryConversationBots(context: Context, participantId: String, participantType: String, comboRemote: Boolean = false, block: (bots: List<Bot>) -> Unit) {
        // No catch is attached here, so a failure ends the launched job and goes to the scope's
        // own error handling.
        queryConversationBotsOrNullFlow(context, participantId, participantType, comboRemote)
                .onEach {
                    block.invoke(it)
                }
                .launchIn(context.getCoroutineScope())
    }

    /**
     * 查询当前会话可以访问的机器人
     */
    fun queryConversationAccessBots(context: Context, participantId: String, participantType: String, comboRemote: Boolean = false,
                                    isOwnerOrAdmin: Boolean = false, block: (List<Bot>) -> Unit) {
        queryConversationAccessBotsOrNullFlow(context, participantId, participantType, comboRemote, isOwnerOrAdmin)
                .onEach {
                    block.invoke(it)
                }
                .launchIn(context.getCoroutineScope())
    }

    /**
     * 查询回话的机器人, 请求失败, 返回空
     */
    suspend fun queryConversationBotsOrNullSuspend(context: Context, participantId: String, participantType: String, forcedRemote: Boolean = false): List<Bot>? {
        // Any exception from the lookup becomes null, so callers cannot tell a failure from a
        // missing result.
        return kotlin.runCatching {
            queryConversationBotsSuspend(context, participantId, participantType, forcedRemote)
        }.getOrNull()
    }

    /**
     * Unless forcedRemote is set, a non-empty local list wins. An empty local list counts as a
     * miss and falls through to the remote query.
     */
    suspend fun queryConversationBotsSuspend(context: Context, participantId: String, participantType: String, forcedRemote: Boolean): List<Bot> {
        if (!forcedRemote) {
            val targetBotFromLocal = getConversationBotsLocalSync(participantId)
            if (targetBotFromLocal.isNotEmpty()) {
                return targetBotFromLocal
            }
        }
        return queryBotsRemoteSuspend(context, participantId, participantType)
    }

    /**
     * On a cache miss, whatever storage returns is put into the cache, an empty list included.
     */
    private fun getConversationBotsLocalSync(participantId: String): List<Bot> {
        return BotCache.getConversationBots(participantId)
                ?: localGetConversationBots(participantId).also {
                    BotCache.putBots(participantId, it)
                }
    }

    /**
     * 判断机器人是否可访问
     */
    fun isBotAccessible(context: Context, botId: String, block: (accessible: Boolean) -> Unit) {
        // Uses the cached access list when it is loaded, and matches App.id against botId.
        context.getCoroutineScope().launch {
            val accessBots = queryAllAccessBotAppsSuspend()
            val isAccessible = accessBots.any {
                it.id == botId
            }

            block(isAccessible)
        }
    }

    /**
     * 把可访问的机器人过滤出来
     */
    fun filterAccessBots(context: Context, bots: List<Bot>, block: (List<Bot>) -> Unit) {
        context.getCoroutineScope().launch {
            val accessibleBots = filterAccessBots(bots)

            block(accessibleBots)
        }
    }

    /**
     * 把可访问的机器人过滤出来
     */
    suspend fun filterAccessBots(bots: List<Bot>): List<Bot> {
        // Keeps input order. A bot stays when any accessible App has the same id. Each bot is
        // checked against the whole app list.
        val accessBots = queryAllAccessBotAppsSuspend()

        return bots.filter {bot ->
            accessBots.any {
                it.id == bot.id
            }
        }
    }


    /**
     * Emits one list from queryConversationBotsSyncInternal, run on IO.
     */
    fun queryConversationBotsOrNullFlow(context: Context, participantId: String, participantType: String, comboRemote: Boolean = false, isOwnerOrAdmin: Boolean = false): Flow<List<Bot>> = flow {
        val conversationBots = queryConversationBotsSyncInternal(participantId, context, participantType, isOwnerOrAdmin, comboRemote)

        emit(conversationBots)

    }.flowOn(Dispatchers.IO)


    /**
     * Remote pipeline: fetch the conversation's bots, fetch command bearers for all their ids in
     * one request, and attach each bot's matching bearer. Then query AppManager's accessible bots
     * and store the list in one transaction.
     */
    private suspend fun queryBotsRemoteSuspend(context: Context, participantId: String, participantType: String, isOwnerOrAdmin: Boolean = false): List<Bot> {
        return withContext(Dispatchers.IO) {
            // cleanParticipants is handed to queryBotsRemoteSync and read afterwards. It decides
            // whether the local write below runs with the clean flag.
            val cleanParticipants = arrayListOf<String>()
            val conversationBotListRemote = queryBotsRemoteSync(context, participantId, participantType, cleanParticipants)
            val keySet = conversationBotListRemote.map { it.id }

            val commandsBearerRemoteList = queryBotCommandsRemoteSync(context, keySet)

            conversationBotListRemote.forEach { bot ->
                val targetCommandBearer = commandsBearerRemoteList.find { commandBearer ->
                    commandBearer.botId == bot.id
                }
                // A bot with no matching bearer keeps whatever botCommandBearer it already had.
                targetCommandBearer?.let {
                    bot.botCommandBearer = targetCommandBearer
                }
            }

            AppManager.getInstance().queryAllAccessBotsSync()

            databaseTransaction {
                // The clean flag is true only when this participant's id ended up in
                // cleanParticipants.
                localBatchPutConversationBotListOrClean(participantId, conversationBotListRemote, cleanParticipants.contains(participantId))
            }

            conversationBotListRemote
        }
    }

    /**
     * Starts from the local or cached bot. It goes remote when comboRemote is set or the local bot
     * has no commands. single() throws unless exactly one bearer comes back for the app.
     */
    fun queryAppBotWithCommandsOrNullFlow(context: Context, app: App, comboRemote: Boolean): Flow<Bot> = flow {
        val localBot = queryAppBotLocalWitCommandsSync(app)

        val finalBot = if (comboRemote || localBot.botCommands.isEmpty()) {
            val commandBearer = queryBotCommandsRemoteSync(context, listOf(app.id)).single()
            localBot.botCommandBearer = commandBearer
            // Writes the fetched bearer to storage. The bearer is also attached to localBot, which
            // may be the instance held in BotCache.
            localBatchPutBotCommandBearerListAndClean(listOf(commandBearer))
            localBot
        } else {
            localBot
        }

        emit(finalBot)

    }.flowOn(Dispatchers.IO)


    /**
     * The cache is keyed with app.id as both participant and bot id. On a miss the bot is built
     * from the app, given its locally stored commands and cached.
     */
    fun queryAppBotLocalWitCommandsSync(app: App): Bot {
        return BotCache.getConversationBot(app.id, app.id)
                ?: toBot(app).apply {
                    this.botCommandBearer = queryBotCommandsLocal(app.id)
                    BotCache.putBot(app.id, this)
                }
    }

    /**
     * Storage and cache are updated with the remote bearers before they are returned, so callers
     * see data that is already persisted.
     */
    fun queryBotCommandsRemoteSync(context: Context, botIds: List<String>): List<BotCommandBearer> {

        val request = QueryBotCommandsRequest().apply {
            appIds = botIds
        }
        val remoteBotCommandsList = remoteQueryBotCommandsSync(context, request)
        updateBotCommandBearerListLocal(remoteBotCommandsList)

        return remoteBotCommandsList
    }

    private fun updateBotCommandBearerListLocal(botCommandBearerList: List<BotCommandBearer>) {
        localBatchPutBotCommandBearerListAndClean(botCommandBearerList)
        BotCache.updateAllBotCommands(botCommandBearerList)
    }

    /**
     * Cache first, otherwise the stored command list wrapped in a new bearer. A bearer is returned
     * in both cases, never null.
     */
    private fun queryBotCommandsLocal(botId: String): BotCommandBearer {
        return BotCache.getBotCommands(botId)?.let {
            it
        } ?: localBotCommandList(botId).run {
            BotCommandBearer(botId, this)
        }
    }


    /**
     * A suspend lambda turned into a one-element flow, so the remote fetch runs on IO for each
     * collector.
     */
    fun queryAllBotAppsFlow(context: Context): Flow<List<App>> = suspend {
        queryAllBotsRemoteSync(context)
    }.asFlow().flowOn(Dispatchers.IO)

    /**
     * Delegates straight to AppManager and neither reads nor updates allAccessBotApps.
     */
    fun queryAllAccessBots(): Flow<List<App>> {
        return AppManager.getInstance().queryAllAccessBotsFlow()
    }

    /**
     * Suspend form of queryAllBotAppsFlow; runs the same remote fetch on IO.
     */
    suspend fun queryAllBotAppsSuspend(context: Context): List<App> {
        return withContext(Dispatchers.IO) {
            queryAllBotsRemoteSync(context)
        }
    }

    /**
     * Emits the bot returned by the remote reset. Neither storage nor cache is updated here.
     */
    fun resetWebhook(context: Context, botId: String, conversationContext: SourceContext) = {
        conversationContext.let { sourceContext ->
            val newBot = remoteResetConversionBotSync(context, sourceContext.sourceId!!, sourceContext.sourceParticipantType?.stringValue()!!, botId)

            newBot
        }
    }.asFlow().flowOn(Dispatchers.IO)

    /**
     * Requests prompts for the apps' mAppId values and discards the result. The remote call stays
     * on IO through queryAppPrompts' own flowOn, while the empty handlers above flowOn(Main) run
     * on Main. GlobalScope ties the job to no screen.
     */
    fun saveAppPrompts(apps: CopyOnWriteArrayList<App>) {
        queryAppPrompts(getCtxApp(), QueryAppPromptsRequest(apps.map { it.mAppId }))
                .onStart { }
                .onEach {
                }
                .flowOn(Dispatchers.Main)
                .onCompletion { }
                .catch {
                    it.printStackTrace()
                }
                .launchIn(GlobalScope)
    }

    /**
     * One-element flow that runs the remote prompt query on IO for each collection.
     */
    fun queryAppPrompts(context: Context, request: QueryAppPromptsRequest): Flow<AppPromptResult> = {
        remoteAppPromptsSync(context, request)
    }.asFlow().flowOn(Dispatchers.IO)

    /**
     * block gets the shareId on the main thread, because onEach sits upstream of flowOn(Main). On
     * failure the error is printed and block is never called.
     */
    fun getMediaShareIdSync(mediaId: String, block: (shareId: String) -> Unit) {
        getMediaShareId(getCtxApp(), mediaId)
                .onStart { }
                .onEach {
                    block(it.shareId)
                }
                .flowOn(Dispatchers.Main)
                .onCompletion { }
                .catch {
                    it.printStackTrace()
                }
                .launchIn(GlobalScope)
    }

    /**
     * One-element flow that fetches the share id for mediaId on IO for each collection.
     */
    fun getMediaShareId(context: Context, mediaId: String): Flow<QueryMediaShareIdResult> = {
        remoteMediaShareIdSync(context, mediaId)
    }.asFlow().flowOn(Dispatchers.IO)

    /**
     * Overload with comboRemote and isOwnerOrAdmin both false.
     */
    fun queryConversationAccessBots(context: Context, participantId: String, participantType: String, block: (List<Bot>) -> Unit) = queryConversationAccessBots(context, participantId, participantType, false, false, block)

    /**
     * Overload with comboRemote false.
     */
    fun queryConversationBots(context: Context, participantId: String, participantType: String, block: (List<Bot>) -> Unit) = queryConversationBots(context, participantId, participantType, false, block)
    /**
     * True only when domain settings have botSettings, a documentSummarization assistant exists,
     * and AppManager's appList holds an app whose mAppId equals that assistant's botId. appList!!
     * throws if the list is null.
     */
    fun documentSummarizeEnable(): Boolean {
        return BasicApplication.sDomainSettings?.botSettings?.let { botSettings ->
            getFileSummaryBotAssistants()?.let { fileSummaryBotAssistants ->
                AppManager.getInstance().appList!!.find {
                    it.mAppId == fileSummaryBotAssistants.botId
                } != null
            } ?: false
        } ?: false
    }

    /**
     * Same check as documentSummarizeEnable, for the text2Text assistant.
     */
    fun text2TextEnable(): Boolean {
        return BasicApplication.sDomainSettings?.botSettings?.let { botSettings ->
            getText2TextBotAssistants()?.let { text2TextBot ->
                AppManager.getInstance().appList!!.find {
                    it.mAppId == text2TextBot.botId
                } != null
            } ?: false
        } ?: false
    }

    /**
     * First assistant whose assistantId is documentSummarization; null when domain settings or
     * botSettings are missing.
     */
    fun getFileSummaryBotAssistants(): BotAssistants? {
        return BasicApplication.sDomainSettings?.botSettings?.let {
            it.assistants.find { assistant ->
                assistant.assistantId == "documentSummarization"
            }
        }
    }
    /**
     * First assistant whose assistantId is text2Text; null under the same conditions.
     */
    fun getText2TextBotAssistants(): BotAssistants? {
        return BasicApplication.sDomainSettings?.botSettings?.let {
            it.assistants.find { assistant ->
                assistant.assistantId == "text2Text"
            }
        }
    }
    /**
     * The inner return leaves the function directly, so an empty assistant list gives false.
     * Missing settings or a null assistants list also end in false. A match is by botId.
     */
    fun isAiBot(identifier: String): Boolean {
        return BasicApplication.sDomainSettings?.botSettings?.let {
            it.assistants?.let {
                return it.isNotEmpty() && it.find { it.botId == identifier } != null
            }
        } ?: false
    }
}
