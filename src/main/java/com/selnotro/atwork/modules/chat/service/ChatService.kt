package com.selnotro.atwork.modules.chat.service

import android.content.Context
import com.velbevan.cache.MessageCache
import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.api.sdk.message.MessageSyncNetService
import com.selnotro.atwork.api.sdk.message.model.UndoMessageRequest
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.discussion.manager.DiscussionTodoManager
import com.velbevan.db.service.repository.SessionRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.notify.FriendNotifyMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.OrgNotifyMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.util.AnonymityHelper
import com.selnotro.atwork.utils.ChatMessageHelper
import com.w6s.ctxApp
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

fun undoMessageWithHttpSync(context: Context, chatPostMessage: ChatPostMessage) {
    //撤回消息
    val result = MessageSyncNetService.undoMessage(context, chatPostMessage.toUndoMessageRequest())

    LogUtil.v("[http] undoMessage -> $result")

    // takeIf gives null for a failed result, so the elvis branch throws the exception
    // NetworkHttpResultErrorHandler builds from it; a successful result is discarded.
    result.takeIf { it.isRequestSuccess } ?: throw NetworkHttpResultErrorHandler.toException(
        result
    )
}


private fun ChatPostMessage.toUndoMessageRequest(): UndoMessageRequest {
    // Each request gets a new random UUID string, so two undo attempts for the same message never
    // share that value; the message itself is named by its deliveryId.
    val undoMessageRequest =
        UndoMessageRequest(mToDomain, mToType.stringValue(), to, UUID.randomUUID().toString(), deliveryId)

    val todoId = runBlocking {
        DiscussionTodoManager.getTodoId(this@toUndoMessageRequest)
    }?.takeIf { it.isNotEmpty() }

    if (todoId != null) {
        undoMessageRequest.recallTodoId = todoId

    }
    return undoMessageRequest
}



/**
 * The repository is queried only when the cache returns null for this session and message id.
 */
fun queryMessageSync(context: Context, sessionId: String, msgId: String): ChatPostMessage? {
    return MessageCache.getInstance().queryMessage(sessionId, msgId) ?: MessageRepository.getInstance().queryMessage(context, sessionId, msgId)
}

/**
 * The result is sorted by deliveryTime, not by msgIds order, and ids found in neither store are
 * simply absent. Example: for ids [a, b, c] with a and c cached, only b goes to the database.
 */
fun queryMessagesSync(context: Context, sessionId: String, msgIds: List<String>): List<ChatPostMessage> {
    val results = MessageCache.getInstance().queryMessages(sessionId, msgIds)

    val queryInDbMessageIds = mutableListOf<String>()

    // Cached messages are matched by deliveryId, so this loop collects each requested id that has
    // no cached message with that deliveryId.
    msgIds.forEach { messageId ->
        results.any {
            it.deliveryId == messageId
        }.let { queried ->
            if (queried) {
                return@forEach
            }

            queryInDbMessageIds.add(messageId)
        }
    }

    // When the cache covered every id, the database is not queried at all.
    if (queryInDbMessageIds.isEmpty()) {
        return results.sortedBy {
            it.deliveryTime
        }
    }

    val resultsInDb = MessageRepository.getInstance().queryMessages(context, sessionId, queryInDbMessageIds)

    return (results + resultsInDb).sortedBy {
        it.deliveryTime
    }
}

/**
 * Gives the same result as queryMessagesSync, with the blocking cache and database work moved onto
 * the IO dispatcher.
 */
suspend fun queryMessagesSuspend(context: Context, sessionId: String, msgIds: List<String>): List<ChatPostMessage> {
    return withContext(Dispatchers.IO) {
        queryMessagesSync(context, sessionId, msgIds)
    }
}

/**
 * Starts one async query per session inside the IO context, then awaits them in msgIdsMap's
 * iteration order, so the output keys keep that order. An exception from any query is rethrown by
 * its await and fails the whole call.
 */
suspend fun queryMessagesSuspend(context: Context, msgIdsMap: Map<String, List<String>>): Map<String, List<ChatPostMessage>> {
    return withContext(Dispatchers.IO) {
        msgIdsMap.map { (sessionId, messageIds) ->
               async { sessionId to queryMessagesSync(context, sessionId, messageIds) }
        }.run {
            val outputMap = linkedMapOf<String, List<ChatPostMessage>>()

            forEach {
                it.await().apply {
                    outputMap[first] = second
                }
            }

            outputMap
        }
    }
}

/** The chat sessions as stored, and sending outside a chat screen. */
object ChatService {

    /** Every stored session. */
    @JvmStatic
    fun queryAllSessionsDb(): List<Session> = SessionRepository.getInstance().queryAllSessions()

    /**
     * The stored sessions less those of features that are off: the friend helper without friends,
     * the organisation-apply helper without org applying, the mail box without mail.
     */
    @JvmStatic
    fun queryFilteredSessionsFromDb(): List<Session> = queryAllSessionsDb().filterNot { session ->
        (!AtworkConfig.FRIEND_CONFIG.isLegal() && FriendNotifyMessage.FROM == session.identifier)
                || (!DomainSettingsManager.getInstance().handleOrgApplyFeature() && OrgNotifyMessage.FROM == session.identifier)
                || (!DomainSettingsManager.getInstance().handleEmailSettingsFeature() && ChatSessionDataWrap.EMAIL_SESSION_ID == session.identifier)
    }

    /**
     * In the background, gives each person's chat session (anonymity chats aside) the person's
     * current name and avatar: those kept on the device, or with [remote] also those the server
     * has. Changed sessions are stored and the chat lists told.
     */
    @JvmStatic
    fun calibrateUserSessions(remote: Boolean) {
        // Only user-type sessions whose identifier is not an anonymity one are calibrated; when
        // none qualify, no pool task is started.
        val sessions = ChatSessionDataWrap.getInstance().sessions.filter {
            it.isUserType && !AnonymityHelper.containsAnonymity(it.identifier)
        }
        if (sessions.isEmpty()) return
        // Lookups and the session changes run on a pool thread, and the session objects taken from
        // ChatSessionDataWrap are changed in place there.
        AsyncTaskThreadPool.getInstance().execute {
            val changed = sessions.mapNotNull { session ->
                val user = if (remote) {
                    UserManager.getInstance().queryUserInSyncByUserId(ctxApp, session.identifier, session.mDomainId)
                } else {
                    UserManager.getInstance().queryLocalUser(session.identifier)
                } ?: return@mapNotNull null
                // A null or empty showName keeps the session's name, and a null avatar keeps its
                // avatar. Example: showName "" with the same avatar leaves the session equal, so
                // it is dropped from changed.
                val name = user.showName.takeIf { !it.isNullOrEmpty() } ?: session.name
                val avatar = user.avatar ?: session.avatar
                if (name == session.name && avatar == session.avatar) return@mapNotNull null
                session.name = name
                session.avatar = avatar
                session
            }
            // updateSessions is called once, and only with sessions whose name or avatar actually
            // changed.
            if (changed.isNotEmpty()) ChatSessionDataWrap.getInstance().updateSessions(changed)
        }
    }

    /**
     * Sends [message] from the login user to [session] without a chat screen: it becomes the
     * session's last message and goes to the server in the background.
     */
    @JvmStatic
    fun sendMessageOnBackground(session: Session, message: ChatPostMessage) {
        // Every sender and recipient field is overwritten, so any from, to or domain the caller
        // set is replaced by the login user's and the session's values.
        val context = ctxApp
        message.from = LoginUserInfo.getInstance().getLoginUserId(context)
        message.mFromDomain = LoginUserInfo.getInstance().getLoginUserDomainId(context)
        message.mMyName = LoginUserInfo.getInstance().getLoginUserName(context)
        message.mMyAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(context)
        message.to = session.identifier
        message.mToType = session.type.toParticipantType()
        message.mToDomain = session.mDomainId
        message.chatSendType = ChatSendType.SENDER
        message.chatStatus = ChatStatus.Sending
        message.deliveryTime = System.currentTimeMillis()

        // The session held by ChatSessionDataWrap is preferred, so the update lands on the object
        // it keeps; the passed session is used only when none is held under that identifier.
        val held = ChatSessionDataWrap.getInstance().getSession(session.identifier) ?: session
        ChatSessionDataWrap.getInstance().setSessionTextContent(held, message)
        ChatSessionDataWrap.getInstance().updateSession(held)
        // The session's text content is set and stored before the message is handed to
        // ChatMessageHelper.sendMessage.
        ChatMessageHelper.sendMessage(message)
    }
}
