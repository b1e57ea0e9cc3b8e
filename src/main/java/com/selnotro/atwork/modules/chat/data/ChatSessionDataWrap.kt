package com.selnotro.atwork.modules.chat.data

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.db.service.repository.SessionRepository
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.model.ReadStatus
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.utils.ChatMessageHelper
import com.w6s.ctxApp
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors

/**
 * The chat sessions of the login user, in memory and stored through SessionRepository. A session
 * is created when the user enters a chat (entrySession) or a message of a new chat arrives; it
 * carries the last message and the unread messages, and is removed when the user deletes it.
 * Every change is broadcast as [ACTION_SESSIONS_CHANGED] so the chat lists refresh.
 */
class ChatSessionDataWrap private constructor() {

    companion object {
        /** Broadcast after a session was added, changed or removed. */
        const val ACTION_SESSIONS_CHANGED = "EVENT_CHAT_MESSAGE_REFRESH"

        /** The session of the mail box. */
        const val EMAIL_SESSION_ID = "workplus_email_id"

        private val instance = ChatSessionDataWrap()

        @JvmStatic
        fun getInstance(): ChatSessionDataWrap = instance
    }

    val sessions = CopyOnWriteArraySet<Session>()

    /** The sessions as a list; setting it replaces the sessions held (e.g. with those read from the database). */
    var sessionList: List<Session>
        get() = ArrayList(sessions)
        set(value) {
            sessions.clear()
            sessions.addAll(value)
        }

    private val executor = Executors.newSingleThreadExecutor()

    fun clearSessionData() {
        sessions.clear()
    }

    /** Top sessions first, then the newest; sessions that compare equal keep their order. */
    fun sortAvoidShaking(sessionList: MutableList<Session>) {
        sessionList.sortWith(compareByDescending<Session> { it.top }.thenByDescending { it.lastTimestamp })
    }

    fun getSession(identifier: String?): Session? {
        if (identifier.isNullOrEmpty()) return null
        return sessions.firstOrNull { it.identifier == identifier }
    }

    /** The session, or, when there is none and a request is given, the one the request makes. */
    fun getSession(identifier: String?, requestIfAbsent: EntrySessionRequest?): Session? {
        val session = getSession(identifier)
        if (null != session || null == requestIfAbsent || identifier.isNullOrEmpty()) {
            return session
        }
        return entrySession(requestIfAbsent.setIdentifier(identifier))
    }

    /** Finds or creates the request's session, fills in what the request knows, stores it. */
    fun entrySession(request: EntrySessionRequest): Session {
        var session = getSession(request.mIdentifier)
            ?: Session(request.mIdentifier, request.mChatType).also { it.lastTimestamp = System.currentTimeMillis() }
        session.type = request.mChatType
        session.entryType = request.mEntryType
        if (request.mName.isNotEmpty()) session.name = request.mName
        if (request.mAvatar.isNotEmpty()) session.avatar = request.mAvatar
        if (request.mOrgId.isNotEmpty()) session.orgId = request.mOrgId
        if (request.mDomainId.isNotEmpty()) session.mDomainId = request.mDomainId
        if (request.mLastMessageText.isNotEmpty()) session.lastMessageText = request.mLastMessageText
        if (request.mLastTimestamp > 0) session.lastTimestamp = request.mLastTimestamp
        request.mSessionProceedListener?.let { listener ->
            val proceeded = listener.onProceed(session)
            if (proceeded !== session) {
                sessions.remove(session)
                session = proceeded
            }
        }
        updateSession(session)
        return session
    }

    /** entrySession off the calling thread; a request without an identifier is ignored. */
    fun entrySessionSafely(request: EntrySessionRequest?) {
        if (null == request || request.mIdentifier.isEmpty()) return
        executor.execute { entrySession(request) }
    }

    fun updateSession(session: Session?) {
        session ?: return
        putAndStore(session)
        notifySessionsChanged()
    }

    fun updateSessions(sessionList: Collection<Session>?) {
        sessionList ?: return
        sessionList.forEach { putAndStore(it) }
        notifySessionsChanged()
    }

    /** Makes the message the session's last one: its text and time. */
    fun setSessionTextContent(session: Session?, message: ChatPostMessage?) {
        if (null == session || null == message) return
        session.lastMessageId = message.deliveryId
        session.lastMessageText = message.sessionShowTitle ?: ""
        session.lastTimestamp = message.deliveryTime
    }

    fun removeSessionSafely(identifier: String?) {
        if (identifier.isNullOrEmpty()) return
        getSession(identifier)?.let { sessions.remove(it) }
        executor.execute {
            SessionRepository.getInstance().removeSession(identifier)
            notifySessionsChanged()
        }
    }

    /** Removes the sessions here and in storage; with notify the chat lists refresh. */
    fun removeSessionsSync(identifiers: List<String>?, notify: Boolean) {
        if (identifiers.isNullOrEmpty()) return
        identifiers.forEach { identifier ->
            getSession(identifier)?.let { sessions.remove(it) }
            SessionRepository.getInstance().removeSession(identifier)
        }
        if (notify) notifySessionsChanged()
    }

    /** The session stays in the list but shows no last message and no unread count. */
    fun emptySessionInMainChatView(session: Session?) {
        session ?: return
        session.lastMessageId = ""
        session.lastMessageText = ""
        session.clearUnread()
        updateSession(session)
    }

    /** The session's messages were all read. */
    fun emptySessionUnread(context: Context?, session: Session?) {
        session ?: return
        session.clearUnread()
        updateSession(session)
    }

    /** Asks the chat lists to show the sessions again. */
    fun checkSessionListUpdate(force: Boolean) {
        notifySessionsChanged()
    }

    /** Drops the sessions of features that are turned off (the mail box when mail is off). */
    fun checkFilteredSessions() {
        if (!DomainSettingsManager.getInstance().handleEmailSettingsFeature()) {
            getSession(EMAIL_SESSION_ID)?.let { sessions.remove(it) }
        }
    }

    /**
     * Stores messages pulled from the server for the chat with the participant and makes the
     * newest one the session's last message; the unread ones from others count as unread. A new
     * user chat takes the sender's name and avatar, a new group chat the group's.
     */
    fun syncBatchAddMessages(participantId: String, participantDomain: String?, participantType: ParticipantType?, messages: List<ChatPostMessage>?) {
        if (messages.isNullOrEmpty()) return
        MessageRepository.getInstance().batchInsertMessages(messages)
        val sender = messages.lastOrNull { !it.isMyMessage && !it.isDiscussionChat }
        val newest = messages.maxByOrNull { it.deliveryTime }!!
        val session = getSession(participantId) ?: entrySession(
            (groupOf(participantId, participantType)?.let { EntrySessionRequest.newRequest(SessionType.Discussion, it) }
                ?: EntrySessionRequest.newRequest().setIdentifier(participantId).setDomainId(participantDomain).setChatType(sessionTypeOf(participantType))
                    .setName(sender?.mMyName ?: "").setAvatar(sender?.mMyAvatar ?: "")).setLastTimestamp(newest.deliveryTime)
        )
        if (newest.deliveryTime >= session.lastTimestamp) {
            setSessionTextContent(session, newest)
        }
        messages.filter { !it.isMyMessage && !it.isUndo && ReadStatus.Unread == it.read }.forEach { session.addUnread(it.deliveryId) }
        updateSession(session)
    }

    /** The group of a group chat (from the device, else the server), for its new session's name and avatar. */
    private fun groupOf(participantId: String, participantType: ParticipantType?) =
        if (ParticipantType.Discussion == participantType) DiscussionManager.getInstance().queryDiscussionSync(ctxApp, participantId) else null

    /**
     * A message arrived (or was made locally): it is stored, and its chat's session is created or
     * updated with it as the last message; an unread message from someone else counts as unread.
     * An open chat of the session is told.
     */
    fun asyncReceiveChatMessage(message: ChatPostMessage?) {
        asyncReceiveMessage(message, true)
    }

    /** As [asyncReceiveChatMessage]; a message not received online is not counted unread. */
    fun asyncReceiveMessage(message: ChatPostMessage?, isCameFromOnline: Boolean) {
        message ?: return
        executor.execute { receiveChatMessage(message, isCameFromOnline) }
    }

    @JvmOverloads
    fun receiveChatMessage(message: ChatPostMessage, countUnread: Boolean = true): Session {
        val identifier: String = message.contextChatId ?: ""
        if (identifier.isEmpty()) {
            // A message without a chat to show it in: nothing is stored.
            return Session(identifier, sessionTypeOf(message))
        }
        MessageRepository.getInstance().insertOrUpdateMessage(ctxApp, message)
        val session = getSession(identifier) ?: Session(identifier, sessionTypeOf(message)).also { created ->
            created.mDomainId = if (message.isFromSelf) message.mToDomain else message.mFromDomain
            if (!message.isFromSelf && !message.isDiscussionChat) {
                created.name = message.mMyName
                created.avatar = message.mMyAvatar
            }
        }
        if (message.deliveryTime >= session.lastTimestamp) {
            setSessionTextContent(session, message)
        }
        if (countUnread && !message.isMyMessage && ReadStatus.Unread == message.read) {
            session.addUnread(message.deliveryId)
        }
        updateSession(session)
        // An open chat of this session shows it at once.
        ChatMessageHelper.notifyMessageInChatUpdated(listOf(message))
        return session
    }

    private fun sessionTypeOf(message: ChatPostMessage): SessionType {
        if (message.isDiscussionChat) return SessionType.Discussion
        val toType = message.mToType
        // A message to a user is a chat with its sender (or, sent by me, with its receiver).
        return if (ParticipantType.User == toType || ParticipantType.FederationUser == toType) {
            sessionTypeOf(if (message.isMyMessage) toType else message.mFromType)
        } else {
            sessionTypeOf(toType)
        }
    }

    private fun sessionTypeOf(participantType: ParticipantType?): SessionType = when (participantType) {
        ParticipantType.Discussion, ParticipantType.FederationDiscussion -> SessionType.Discussion
        ParticipantType.Channel -> SessionType.Channel
        ParticipantType.App, ParticipantType.Bot -> SessionType.Service
        else -> SessionType.User
    }

    private fun putAndStore(session: Session) {
        // Sessions are equal by identifier: the newer object replaces the one held.
        sessions.remove(session)
        sessions.add(session)
        SessionRepository.getInstance().updateSession(session)
    }

    private fun notifySessionsChanged() {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent(ACTION_SESSIONS_CHANGED))
    }
}
