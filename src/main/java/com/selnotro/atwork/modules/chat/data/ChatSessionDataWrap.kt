package com.selnotro.atwork.modules.chat.data

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.db.service.repository.SessionRepository
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.utils.ChatMessageHelper
import com.w6s.ctxApp
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors

/**
 * The chat sessions of the login user, in memory and stored through SessionRepository. A session
 * is created when the user enters a chat (entrySession) or a message of a new chat arrives.
 */
class ChatSessionDataWrap private constructor() {

    companion object {
        /** Broadcast after a session was added, changed or removed. */
        const val ACTION_SESSIONS_CHANGED = "EVENT_CHAT_MESSAGE_REFRESH"

        private val instance = ChatSessionDataWrap()

        @JvmStatic
        fun getInstance(): ChatSessionDataWrap = instance
    }

    val sessions = CopyOnWriteArraySet<Session>()

    /** The sessions as a list; setting it replaces the sessions held. */
    var sessionList: List<Session>
        get() = ArrayList(sessions)
        set(value) {
            sessions.clear()
            sessions.addAll(value)
        }

    fun clearSessionData() {
        sessions.clear()
    }

    /** Top sessions first, then the newest; sessions that compare equal keep their order. */
    fun sortAvoidShaking(sessionList: MutableList<Session>) {
        sessionList.sortWith(compareByDescending<Session> { it.top }.thenByDescending { it.lastTimestamp })
    }

    private val executor = Executors.newSingleThreadExecutor()

    fun getSession(identifier: String?): Session? = sessions.firstOrNull { it.identifier == identifier }

    /** The session, or null; the listener, when given, is told of it too. */
    fun getSession(identifier: String?, listener: ((Session?) -> Unit)?): Session? {
        val session = getSession(identifier)
        listener?.invoke(session)
        return session
    }

    /** Finds or creates the request's session, fills in what the request knows, stores it. */
    fun entrySession(request: EntrySessionRequest): Session {
        var session = getSession(request.mIdentifier) ?: Session(request.mIdentifier, request.mChatType).also { sessions.add(it) }
        session.type = request.mChatType
        session.entryType = request.mEntryType
        if (request.mName.isNotEmpty()) session.name = request.mName
        if (request.mAvatar.isNotEmpty()) session.avatar = request.mAvatar
        if (request.mOrgId.isNotEmpty()) session.orgId = request.mOrgId
        if (request.mDomainId.isNotEmpty()) session.mDomainId = request.mDomainId
        if (request.mLastMessageText.isNotEmpty()) session.lastMessageText = request.mLastMessageText
        if (request.mLastTimestamp > 0) session.lastTimestamp = request.mLastTimestamp
        request.mSessionProceedListener?.let { listener ->
            val proceeded = listener(session)
            if (proceeded !== session) {
                sessions.remove(session)
                sessions.add(proceeded)
                session = proceeded
            }
        }
        updateSession(session)
        return session
    }

    /** entrySession off the calling thread. */
    fun entrySessionSafely(request: EntrySessionRequest) {
        executor.execute { entrySession(request) }
    }

    fun updateSession(session: Session) {
        if (!sessions.contains(session)) sessions.add(session)
        SessionRepository.getInstance().updateSession(session)
        notifySessionsChanged()
    }

    fun updateSessions(sessionList: Collection<Session>) {
        sessionList.forEach { if (!sessions.contains(it)) sessions.add(it) ; SessionRepository.getInstance().updateSession(it) }
        notifySessionsChanged()
    }

    /** Makes the message the session's last one: its text and time. */
    fun setSessionTextContent(session: Session, message: ChatPostMessage) {
        session.lastMessageId = message.deliveryId
        session.lastMessageText = message.sessionShowTitle ?: ""
        session.lastTimestamp = message.deliveryTime
    }

    fun removeSessionSafely(identifier: String?) {
        val session = getSession(identifier) ?: return
        sessions.remove(session)
        executor.execute {
            SessionRepository.getInstance().removeSession(session.identifier)
            notifySessionsChanged()
        }
    }

    /** Removes the sessions here and in storage; with notify the chat list refreshes. */
    fun removeSessionsSync(identifiers: List<String>, notify: Boolean) {
        identifiers.forEach { identifier ->
            getSession(identifier)?.let { sessions.remove(it) }
            SessionRepository.getInstance().removeSession(identifier)
        }
        if (notify) notifySessionsChanged()
    }

    /** The session stays in the list but shows no last message and no unread count. */
    fun emptySessionInMainChatView(session: Session) {
        session.lastMessageId = ""
        session.lastMessageText = ""
        session.clearUnread()
        updateSession(session)
    }

    /**
     * Stores messages pulled from the server for the chat with the participant and makes the
     * newest one the session's last message.
     */
    fun syncBatchAddMessages(participantId: String, participantDomain: String?, participantType: ParticipantType, messages: List<ChatPostMessage>) {
        if (messages.isEmpty()) return
        MessageRepository.getInstance().batchInsertMessages(messages)
        val session = getSession(participantId) ?: entrySession(
            EntrySessionRequest.newRequest().setIdentifier(participantId).setDomainId(participantDomain).setChatType(sessionTypeOf(participantType))
        )
        val newest = messages.maxByOrNull { it.deliveryTime }!!
        if (newest.deliveryTime >= session.lastTimestamp) {
            setSessionTextContent(session, newest)
            updateSession(session)
        }
    }

    fun emptySessionUnread(context: Context?, session: Session) {
        session.clearUnread()
        updateSession(session)
    }

    /**
     * A message arrived (or was made locally): it is stored, and its chat's session is created or
     * updated with it as the last message; a message from someone else counts as unread. An open
     * chat of the session is told.
     */
    fun asyncReceiveChatMessage(message: ChatPostMessage) {
        executor.execute { receiveChatMessage(message) }
    }

    fun receiveChatMessage(message: ChatPostMessage): Session {
        MessageRepository.getInstance().insertOrUpdateMessage(ctxApp, message)
        val identifier = message.contextChatId
        val session = getSession(identifier)
            ?: entrySession(EntrySessionRequest.newRequest().setIdentifier(identifier).setChatType(sessionTypeOf(message)))
        setSessionTextContent(session, message)
        if (!message.isMyMessage) session.addUnread(message.deliveryId)
        updateSession(session)
        // An open chat of this session shows it at once.
        ChatMessageHelper.notifyMessageInChatUpdated(listOf(message))
        return session
    }

    private fun sessionTypeOf(message: ChatPostMessage): SessionType =
        if (message.isDiscussionChat) SessionType.Discussion else sessionTypeOf(if (message.isMyMessage) message.mToType else message.mFromType)

    private fun sessionTypeOf(participantType: ParticipantType): SessionType = when (participantType) {
        ParticipantType.Discussion, ParticipantType.FederationDiscussion -> SessionType.Discussion
        ParticipantType.Channel -> SessionType.Channel
        ParticipantType.App -> SessionType.Service
        else -> SessionType.User
    }

    private fun notifySessionsChanged() {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent(ACTION_SESSIONS_CHANGED))
    }
}
