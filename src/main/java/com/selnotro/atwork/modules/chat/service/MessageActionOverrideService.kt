/*
 * Replaces messages by the newest action message aimed at them: an action's actionId names its
 * target, and it wins only if it was delivered after the target's refreshTime. Targets found in
 * the input are resolved locally. Missing targets are looked up per conversation, and the replaced
 * ones are stored, cached, pushed into session previews and announced. Only the locally resolved
 * list is returned.
 */
@file:JvmName("MessageActionOverrideService")

package com.selnotro.atwork.modules.chat.service

import android.content.Context
import com.velbevan.cache.MessageCache
import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper
import com.selnotro.atwork.utils.ChatMessageHelper
import kotlinx.coroutines.runBlocking

/**
 * Blocks the calling thread via runBlocking until the suspend version finishes, side effects
 * included.
 */
fun checkMessageActionOverrideSync(context: Context, input: PostTypeMessage): PostTypeMessage? {
    return runBlocking {
        checkMessageActionOverride(context, input)
    }
}

fun checkMessagesActionOverrideSync(context: Context, input: List<PostTypeMessage>): List<PostTypeMessage> {
    return runBlocking {
        checkMessagesActionOverride(context, input)
    }
}

/**
 * Null when the result is empty or has several messages, e.g. for a lone action whose target is
 * not in the input.
 */
suspend fun checkMessageActionOverride(context: Context, input: PostTypeMessage): PostTypeMessage? {
    return checkMessagesActionOverride(context, listOf(input)).singleOrNull()
}

suspend fun checkMessagesActionOverride(context: Context, input: List<PostTypeMessage>): List<PostTypeMessage> {
    val actionMsgList = input.filter { it.isActionMessage }

    // A message whose deliveryId equals its actionId also counts as a target, so it can be in both
    // lists and match itself.
    val nonActionMsgList = (input.filter { false == it.isActionMessage }).plus(input.filter { it.deliveryId == it.actionId })

    // action messages whose target is already among the input
    val matchedActionMsgList = actionMsgList.filter { actionMsg ->
        nonActionMsgList.any { actionMsg.actionId == it.deliveryId }
    }

    // action messages whose target has to be looked up
    val needReqMsgList = actionMsgList.toMutableList()
    // What remains are the actions with no target in the input.
    needReqMsgList.removeAll(matchedActionMsgList)

    // E.g. actions in chat A targeting ids 1 and 2 give A -> [1, 2].
    val needReqConversationId2ActionIdMap: MutableMap<String, MutableList<String>> = mutableMapOf()
    needReqMsgList.forEach { msg ->
        if (needReqConversationId2ActionIdMap.containsKey(msg.contextChatId).not()) {
            needReqConversationId2ActionIdMap[msg.contextChatId] = mutableListOf()
        }

        needReqConversationId2ActionIdMap[msg.contextChatId]?.add(msg.actionId)
    }

    val requestedMessagesMap = queryMessagesSuspend(context, needReqConversationId2ActionIdMap)
    val requestedMessageList = requestedMessagesMap.values.flatten()

    val actionOverrideMessageList = actionMessageOverrideMessages(requestedMessageList, needReqMsgList)
    if (false == actionOverrideMessageList.isNullOrEmpty()) {
        val actionOverrideChatPostMessages = actionOverrideMessageList.filterIsInstance<ChatPostMessage>()
        // Only ChatPostMessage replacements are stored, cached and announced.
        MessageRepository.getInstance().batchInsertMessages(actionOverrideChatPostMessages)

        val sessionListToUpdate = mutableListOf<Session>()
        actionOverrideChatPostMessages.groupBy { it.contextChatId }.forEach { (conversationId, actionMessageList) ->
            MessageCache.getInstance().replaceMessageList(conversationId, actionMessageList)

            // A session's preview text is refreshed only if its last message was replaced.
            ChatSessionDataWrap.getInstance().getSession(conversationId)?.let { session ->
                actionMessageList.find { it.deliveryId == session.lastMessageId }?.let {
                    ChatSessionDataWrap.getInstance().setSessionTextContent(session, it)

                    sessionListToUpdate.add(session)
                }
            }
        }
        ChatMessageHelper.notifyMessageInChatUpdated(actionOverrideChatPostMessages)

        if (false == sessionListToUpdate.isNullOrEmpty()) {
            ChatSessionDataWrap.getInstance().updateSessions(sessionListToUpdate)

            val sessionIds = sessionListToUpdate.map { it.id }
            SessionRefreshHelper.notifyRefreshSession(sessionIds)
        }
    }

    // Actions resolved through the lookup do not appear in the result.
    return filterMessagesActionOverride(nonActionMsgList, matchedActionMsgList)
}

/**
 * Finds replacements by deliveryId, which toActionTargetMessage has set to the target's id.
 */
fun filterMessagesActionOverride(input: List<PostTypeMessage>, actionMessages: List<PostTypeMessage>): List<PostTypeMessage> {
    val actionOverrideMsgList = actionMessageOverrideMessages(input, actionMessages)
    return input.map { msg ->
        actionOverrideMsgList.find { it.deliveryId == msg.deliveryId } ?: msg
    }
}

private fun actionMessageOverrideMessages(oldMessages: List<PostTypeMessage>, actionMessages: List<PostTypeMessage>): ArrayList<PostTypeMessage> {
    val actionOverrideMsgList = arrayListOf<PostTypeMessage>()

    oldMessages.forEach { old ->
        val actionToTargetList = actionMessages.filter { it.actionId == old.deliveryId }

        if (actionToTargetList.isNullOrEmpty().not()) {
            // E.g. with target refreshTime 100 and actions delivered at 150 and 200, 200 is picked
            // and, as 100 < 200, becomes the replacement; with refreshTime 250 nothing is added.
            val latestAction = actionToTargetList.maxByOrNull { it.deliveryTime }

            latestAction?.let {
                if (old.refreshTime < it.deliveryTime) {
                    val actionTargetMsg = it.toActionTargetMessage()
                    actionOverrideMsgList.add(actionTargetMsg)
                }
            }
        }
    }

    return actionOverrideMsgList
}

/**
 * Changes the receiver in place and returns it, so the action object itself becomes the
 * replacement carrying the target's id.
 */
fun <T: PostTypeMessage> T.toActionTargetMessage(): T {
    this.deliveryId = this.actionId
    this.deliveryTime = this.actionTime.toLong()
    return this
}
