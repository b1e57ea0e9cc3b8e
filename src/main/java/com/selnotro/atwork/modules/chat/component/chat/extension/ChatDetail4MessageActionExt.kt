/*
 * Top-level functions for message reactions, the recent emoji list and roaming history. Reactions
 * from the server are applied either to stored messages or to the messages loaded in the chat
 * detail list, and both paths go through the private add and remove helpers that edit a message's
 * messageReactions. Roaming history is hidden and burn-checked as a batch, then handled message by
 * message, and messages flagged as having reactions get them fetched over the network first. The
 * recent emoji list lives in PersonalShareInfo; it is topped up to six when read and moves the
 * chosen emoji to the front on each use.
 */
package com.selnotro.atwork.modules.chat.component.chat.extension

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.selnotro.atwork.api.sdk.message.MessageSyncNetService
import com.selnotro.atwork.api.sdk.message.model.MessageActionRequest
import com.selnotro.atwork.api.sdk.message.model.MessageReactionsResp
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatReactionMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.modules.chat.util.BurnModeHelper
import com.selnotro.atwork.modules.chat.util.HideMessageHelper
import com.selnotro.atwork.utils.ChatMessageHelper
import com.selnotro.atwork.utils.sortReactionMessageClient
import com.selnotro.db.util.ListUtil
import com.w6s.ctxApp
import com.w6s.ioDispatcher
import com.w6s.mainDispatcher
import com.w6s.scope
import java.io.Serializable
import java.util.ArrayList
import kotlinx.coroutines.launch

/**
 * Sends the action in the coroutine scope getCoroutineScope gives for the context, on the IO
 * dispatcher, so the caller returns at once.
 */
fun postMessageAction(
    context: Context,
    messageId: String,
    action: MessageActionRequest
) {
    val scope = getCoroutineScope(context)
    // Fire-and-forget: the request result is neither checked nor reported.
    scope.launch(ioDispatcher) { MessageSyncNetService.postMessageAction(messageId, action) }
}

/**
 * 处理收到的表态消息：更新本地对应消息的表态并广播
 */
fun handleReactionAction(
    chatReactionMessage: ChatReactionMessage,
    online: Boolean
) {
    // The lookup, the edit, the save and the broadcast all run in order inside one coroutine on
    // the IO dispatcher.
    scope.launch(ioDispatcher) {
        val messageRepository = MessageRepository.getInstance()
        // The stored message is found by the reacted message's id, under the conversation key that
        // getRecipientId derives from the reaction message itself.
        val dbMessage: ChatPostMessage? = messageRepository.queryMessage(
            ctxApp,
            getRecipientId(chatReactionMessage),
            chatReactionMessage.reactionMessageId
        )
        if (dbMessage != null) {
            // Any action other than "add" is treated as a removal.
            if (chatReactionMessage.action == "add") {
                handleAddReactionMessageLogic(dbMessage, chatReactionMessage)
            } else {
                handleRemoveReactionMessageLogic(dbMessage, chatReactionMessage)
            }
            // The edited message is saved first; the broadcast then carries the reaction message
            // itself, not the stored message.
            MessageRepository.getInstance().insertOrUpdateMessage(ctxApp, dbMessage)
            LocalBroadcastManager.getInstance(ctxApp)
                .sendBroadcast(Intent("CHAT_MESSAGE_REACTION").apply {
                    putExtra(
                        ChatDetailFragment.DATA_NEW_MESSAGE,
                        chatReactionMessage
                    )
                })
        } else if (chatReactionMessage.mToType == ParticipantType.Channel) {
            // 频道的表态消息，本地没有对应消息时也需要广播
            LocalBroadcastManager.getInstance(ctxApp)
                .sendBroadcast(Intent("CHAT_MESSAGE_REACTION").apply {
                    putExtra(
                        ChatDetailFragment.DATA_NEW_MESSAGE,
                        chatReactionMessage
                    )
                })
        }
    }
}

/**
 * 批量处理收到的表态消息：更新本地对应消息的表态并广播
 */
fun handleReactionActionMessages(
    chatReactionMessages: List<ChatReactionMessage>,
    online: Boolean
) {
    Logger.i("[offline]", "handleReactionActionMessages#start chatReactionMessages.length: ${chatReactionMessages.size}")

    scope.launch(ioDispatcher) {
        // Reactions are handled one after another in list order inside a single coroutine; each
        // found message is saved and broadcast before the next one is looked up.
        for (message in chatReactionMessages) {
            val messageRepository = MessageRepository.getInstance()
            val dbMessage: ChatPostMessage? = messageRepository.queryMessage(
                ctxApp,
                getRecipientId(message),
                message.reactionMessageId
            )
            // Reactions with no local message are skipped here, channel ones included, unlike in
            // handleReactionAction.
            if (dbMessage != null) {
                if (message.action == "add") {
                    handleAddReactionMessageLogic(dbMessage, message)
                } else {
                    handleRemoveReactionMessageLogic(dbMessage, message)
                }
                MessageRepository.getInstance().insertOrUpdateMessage(ctxApp, dbMessage)
                LocalBroadcastManager.getInstance(ctxApp)
                    .sendBroadcast(Intent("CHAT_MESSAGE_REACTION").apply {
                        putExtra(
                            ChatDetailFragment.DATA_NEW_MESSAGE,
                            message
                        )
                    })
            }
        }
    }

    // This logs once the work is launched, before any reaction has been processed.
    Logger.i("[offline]", "handleReactionActionMessages#end")
}


/**
 * Discussion chats are stored under `to`. One-to-one chats are stored under the other party: `to`
 * for own messages, `from` for received ones.
 */
private fun getRecipientId(chatPostMessage: ChatPostMessage): String {
    // For example, a one-to-one message from A to the login user is filed under A, and the login
    // user's own message to A is also filed under A.
    return if (chatPostMessage.isDiscussionChat()) {
        chatPostMessage.to
    } else {
        if (chatPostMessage.isMyMessage) {
            chatPostMessage.to
        } else {
            chatPostMessage.from
        }
    }
}

/**
 * 将表态应用到聊天详情已加载的消息上，完成后在主线程回调
 */
fun handleChatDetailReactionMessage(
    context: Context,
    withTimeMessageList: ArrayList<ChatPostMessage>,
    chatReactionMessage: ChatReactionMessage,
    resultHandler: (success: Boolean) -> Unit
) {
    getCoroutineScope(context).launch(ioDispatcher) {
        // Only the first loaded message with the reacted id is changed; if none is loaded, the
        // coroutine ends and resultHandler is never called.
        val dbMessage = withTimeMessageList.firstOrNull {
            it.deliveryId == chatReactionMessage.reactionMessageId
        } ?: return@launch

        // The loaded message object is edited in place on the IO dispatcher, and nothing is
        // written to the repository here.
        if (chatReactionMessage.action == "add") {
            handleAddReactionMessageLogic(dbMessage, chatReactionMessage)
        } else {
            handleRemoveReactionMessageLogic(dbMessage, chatReactionMessage)
        }

        // The callback returns to the main dispatcher through a new launch in the same context
        // scope, always with true.
        getCoroutineScope(context).launch(mainDispatcher) {
            resultHandler(true)
        }
    }
}


/**
 * 将多条表态应用到聊天详情已加载的消息上，完成后在主线程回调；
 * 任一表态找不到对应消息时直接结束，不回调
 */
fun handleChatDetailReactionMessages(
    context: Context,
    withTimeMessageList: ArrayList<ChatPostMessage>,
    chatReactionMessage: ArrayList<ChatReactionMessage>,
    resultHandler: (success: Boolean) -> Unit
) {
    getCoroutineScope(context).launch(ioDispatcher) {
        for (message in chatReactionMessage) {
            // A missing message ends the whole coroutine: reactions before it stay applied, later
            // ones are skipped and no callback follows. For example, with reactions r1, r2 and r3
            // and no loaded message for r2, only r1 is applied.
            val dbMessage = withTimeMessageList.firstOrNull {
                it.deliveryId == message.reactionMessageId
            } ?: return@launch

            if (message.action == "add") {
                handleAddReactionMessageLogic(dbMessage, message)
            } else {
                handleRemoveReactionMessageLogic(dbMessage, message)
            }
        }

        getCoroutineScope(context).launch(mainDispatcher) {
            resultHandler(true)
        }
    }
}


/**
 * Starts from the stored recent list and tops it up from emojiData, in emojiData's order, until it
 * holds six; a stored list of six or more comes back unchanged. For example, stored [a] and data
 * [a, b, c, d, e, f, g] give [a, b, c, d, e, f]. The topped-up list is not written back to
 * PersonalShareInfo.
 */
fun getRecentEmojiList(emojiData: MutableList<String>): ArrayList<String> {

    val emojiconList   :  MutableList<String> =  PersonalShareInfo.getInstance()
        .getReactionMessageEmojiList(ctxApp)
        .toMutableList()

    makeFullEmojiList(emojiData, emojiconList)

    // Returns a copy; changing it does not change the stored list.
    return ArrayList(emojiconList);
}

/**
 * 根据Emoji[emojiData]，和旧的Emoji[emojiconList]，尽量补足Emoji[emojiconList]的数量到6个
 * */
private fun makeFullEmojiList(
    emojiData: MutableList<String>,
    emojiconList: MutableList<String>
) {

    // The first pass appends missing emoji until the list holds 6. Any later pass adds
    // nothing and ends on `!added`. For example, stored [a, b] and data [a, c, d] give [a, b, c,
    // d].
    var added = false
    for (item in emojiData) {
        if (emojiconList.size >= 6) {
            break
        }
        // contains checks the growing list, so an emoji repeated in emojiData is added only once.
        if (!emojiconList.contains(item)) {
            emojiconList.add(item)
            added = true
        }
    }

    if (emojiconList.size >= 6 || !added) {
        return;
    }

    makeFullEmojiList(emojiData, emojiconList)
}

fun handleRoamingMessages(
    context: Context,
    historyMessages: List<ChatPostMessage>,
    participantId: String,
    participantDomain: String,
    participantType: ParticipantType
) {
    getCoroutineScope(context).launch(ioDispatcher) {
        // Hide and burn checks run on the whole batch before the per-message handling.
        HideMessageHelper.hideMessageList(historyMessages)
        BurnModeHelper.checkMsgExpired(historyMessages)

        for (chatPostMessage in historyMessages) {
            ChatMessageHelper.dealWithChatMessage(context, chatPostMessage, false)

            if (chatPostMessage.mIsReaction) {
                // One blocking request is made per message flagged mIsReaction, one after another,
                // so a page with many such messages waits for each reply in turn.
                getMessageReactionsRemote(chatPostMessage)
            }
        }


        // Messages are added to the session only after their reactions have been fetched, so the
        // stored copies include them.
        ChatSessionDataWrap.getInstance()
            .syncBatchAddMessages(participantId, participantDomain, participantType, historyMessages)

        val intent = Intent("ROMAING_MESSAGE_RECEIVED")
        // historyMessages must be a Serializable list, such as an ArrayList, or this cast throws
        // ClassCastException.
        intent.putExtra(
            ChatDetailFragment.DATA_NEW_MESSAGE,
            historyMessages as Serializable
        )
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }
}


/**
 * Applies the same per-message handling as handleRoamingMessages but without the session add or
 * the broadcast; resultHandler then runs on the main dispatcher, always with true.
 */
fun handleRoamingPullMessages(
    context: Context,
    historyMessages: List<ChatPostMessage>,
    resultHandler: (success: Boolean) -> Unit
) {
    getCoroutineScope(context).launch(ioDispatcher) {
        handleRoamingPullMessagesSync(context, historyMessages)
        getCoroutineScope(context).launch(mainDispatcher) {
            resultHandler(true)
        }
    }
}

/**
 * This runs on the caller's thread and can make one network call per reaction message.
 */
fun handleRoamingPullMessagesSync(
    context: Context,
    historyMessages: List<ChatPostMessage>,
) {
    // The hide and burn checks cover the whole list before any message is handled on its own, in
    // the same order as handleRoamingMessages.
    HideMessageHelper.hideMessageList(historyMessages)
    BurnModeHelper.checkMsgExpired(historyMessages)

    for (chatPostMessage in historyMessages) {
        ChatMessageHelper.dealWithChatMessage(context, chatPostMessage, false)

        if (chatPostMessage.mIsReaction) {
            getMessageReactionsRemote(chatPostMessage)
        }
    }
}


/**
 * Moves selectEmoji to the front of currentEmojiList, or inserts it there if absent, changing the
 * caller's list in place, and then stores a copy as the recent list.
 */
fun updateRecentEmojiList(
    currentEmojiList: MutableList<String>,
    selectEmoji: String
) {

    //清除emoji相同的位置
    val newEmojiList: ArrayList<String> = ArrayList()
    for (tempEmoji in currentEmojiList) {

        // Only the first match is removed. Breaking right away avoids changing the list while
        // iterating over it. For example, [a, b, c] with b selected becomes [b, a, c]; the list is
        // never trimmed.
        if (tempEmoji == selectEmoji) {
            currentEmojiList.remove(tempEmoji)
            break
        }
    }

    //添加Emoji
    currentEmojiList.add(0, selectEmoji)

    //所有Emoji添加进列表
    for (tempEmoji in currentEmojiList) {
        // The stored list is a fresh ArrayList, so later changes to currentEmojiList do not alter
        // the list passed to setReactionMessageEmojiList.
        newEmojiList.add(tempEmoji)
    }

    PersonalShareInfo.getInstance().setReactionMessageEmojiList(ctxApp, newEmojiList)
}

private fun getMessageReactionsRemote(chatPostMessage: ChatPostMessage) {
    // This is a blocking network call, so callers must already be off the main thread.
    val httpResult = MessageSyncNetService.getMessageReactions(chatPostMessage.deliveryId)
    if (httpResult.isRequestSuccess) {
        val submitResponse = httpResult.resultResponse
        if (submitResponse is MessageReactionsResp) {
            // Fetched reactions are appended to any already present; a failed request leaves the
            // message unchanged.
            chatPostMessage.messageReactions.addAll(
                (submitResponse as MessageReactionsResp).toReactionMessage().onEach {
                    // Each fetched group's clients are sorted before being added, as the add
                    // helper also does after it changes a group.
                    sortReactionMessageClient(it.clients)
                }
            )
        }
    }
}


/**
 * 处理表态消息添加的逻辑
 */
private fun handleAddReactionMessageLogic(
    dbMessage: ChatPostMessage,
    reactionMessage: ChatReactionMessage
) {
    // Any exception inside is swallowed, so the message may be saved with only part of this change
    // applied.
    runCatching {
        // Groups are matched by sticker against the reaction's content, and only the first match
        // is used.
        val findReactionMessage =
            dbMessage
                .messageReactions
                .firstOrNull { it.getSticker() == reactionMessage.getContent() }

        // Null fields of the reaction fall back to empty strings, and the new client's type is
        // always "User".
        val clients = ReactionMessageClient(
            userId = reactionMessage.from ?: "",
            domainId = reactionMessage.deliveryId ?: "",
            __type = "User",
            name = reactionMessage.mMyName ?: "",
            avatar = reactionMessage.mMyAvatar ?: "",
            nameTw = reactionMessage.mMyNameTw ?: "",
            deliveryTime = reactionMessage.deliveryTime
        )

        if (findReactionMessage != null) {
            //dbMessage里有对应的表态消息，则将clients添加到对应的表态消息中

            findReactionMessage.clients.apply {
                // A user already listed under this emoji is not added again, so a repeated "add"
                // leaves the message unchanged.
                val findReactionMessageClient = firstOrNull { reationMessageClient ->
                    reationMessageClient.userId == clients.userId
                }

                if (findReactionMessageClient == null) {
                    //在表情对应的列表中，找不到用户账号，直接添加到集合
                    add(clients)
                    sortReactionMessageClient(this)
                }
            }
        } else {
            //dbMessage里无存储当前表态消息，因此需要添加到表情按钮之前的位置
            var index = dbMessage.messageReactions.size
            // The new group goes before a trailing "IconMorePopup" entry, or else at the end. For
            // example, groups [x, IconMorePopup] give index 2 - 1 = 1, so the new group lands
            // between them, while groups [x] give index 1 and it is appended.
            if (!ListUtil.isEmpty(dbMessage.messageReactions)) {
                //表态消息集合非空，则判断最后一个是否为表情按钮，往前位移结果
                if ("IconMorePopup" == dbMessage.messageReactions.last().sticker) {
                    index -= 1
                }
            }
            index = if (index < 0) 0 else index

            //dbMessage不存在对应的表态消息类型，添加
            ReactionMessage(dbMessage.deliveryId, reactionMessage.getContent()).apply {
                //添加表态用户
                this.clients.add(clients)
            }.run {
                dbMessage.messageReactions.add(
                    index,
                    this
                )
            }

            // Every group is re-sorted, not only the new one.
            dbMessage.messageReactions.forEach { dbReActionMsg ->
                sortReactionMessageClient(dbReActionMsg.clients)
            }
        }
    }.getOrElse { }
}

/**
 * 处理表态消息删除的逻辑
 */
private fun handleRemoveReactionMessageLogic(
    dbMessage: ChatPostMessage,
    reactionMessage: ChatReactionMessage
) {
    // Unlike the add path, this is not wrapped in runCatching, so an exception here reaches the
    // calling coroutine.
    val findReactionMessage =
        dbMessage
            .messageReactions
            .firstOrNull { it.sticker == reactionMessage.getContent() }

    if (findReactionMessage != null) {
        findReactionMessage.apply {
            //dbMessage内存在当前表态消息，需要删除表态消息

            clients.apply {
                // Only the first entry of the reacting user is removed; a user who is not listed
                // leaves the clients unchanged, but the checks below still run.
                firstOrNull { reationMessageClient ->
                    reationMessageClient.userId == reactionMessage.from
                }?.let { reationMessageClient ->
                    remove(reationMessageClient)
                }
            }

            // 最多显示12个头像
            if (!ListUtil.isEmpty(findReactionMessage.clients
                    .takeIf { it.size <= 12 })
            ) {
                //删除表请消息时候，判断最后一个是否为”…“类型，若是则删除
                findReactionMessage.clients.last().apply {
                    // Only the last client is checked for the "Ellipse" type; an entry of that
                    // type anywhere else stays in the list.
                    if (this.type == "Ellipse") {
                        findReactionMessage.clients.remove(this)
                    }
                }
            }
        }.takeIf {
            //判断删除用户后，剩余头像数量是否不超过一个。 若是，则不展示当前表态
            it.clients.size <= 1
        }?.also {
            // 表态消息删除
            it.clients.clear()
            // A group left with one client or none is removed from the message entirely, including
            // its one remaining user. For example, clients [u1, u2] minus u2 leave [u1], so the
            // whole group goes.
            dbMessage.messageReactions.remove(it)
        }
    }
}
