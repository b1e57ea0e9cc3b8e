package com.selnotro.atwork.modules.chat.data;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.model.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.velbevan.db.service.repository.SessionRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat session list kept in memory and stored through the session repository: sessions are
 * made when a chat is entered or a message arrives, carry the last message and the unread
 * messages, and are removed when the user deletes them.
 */
public class ChatSessionDataWrap {

    /** The session of the mail box. */
    public static final String EMAIL_SESSION_ID = "workplus_email_id";

    private static final ChatSessionDataWrap sInstance = new ChatSessionDataWrap();

    private final CopyOnWriteArraySet<Session> mSessions = new CopyOnWriteArraySet<>();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static ChatSessionDataWrap getInstance() {
        return sInstance;
    }

    public CopyOnWriteArraySet<Session> getSessions() {
        return mSessions;
    }

    public List<Session> getSessionList() {
        return new ArrayList<>(mSessions);
    }

    /** Replaces the sessions kept in memory (e.g. with those read from the database). */
    public void setSessionList(Collection<Session> sessions) {
        mSessions.clear();
        if (sessions != null) {
            mSessions.addAll(sessions);
        }
    }

    public void clearSessionData() {
        mSessions.clear();
    }

    public Session getSession(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return null;
        }
        for (Session session : mSessions) {
            if (identifier.equals(session.identifier)) {
                return session;
            }
        }
        return null;
    }

    /** The session, or, when there is none and a request is given, the one the request makes. */
    public Session getSession(String identifier, EntrySessionRequest requestIfAbsent) {
        Session session = getSession(identifier);
        if (session == null && requestIfAbsent != null) {
            session = entrySession(requestIfAbsent.setIdentifier(identifier));
        }
        return session;
    }

    /** Finds or makes the session of the request, applies what the request knows and stores it. */
    public Session entrySession(EntrySessionRequest request) {
        Session session = getSession(request.mIdentifier);
        if (session == null) {
            session = new Session(request.mIdentifier, request.mChatType);
            session.lastTimestamp = System.currentTimeMillis();
        }
        if (request.mChatType != null) {
            session.type = request.mChatType;
        }
        if (!TextUtils.isEmpty(request.mName)) {
            session.name = request.mName;
        }
        if (!TextUtils.isEmpty(request.mAvatar)) {
            session.avatar = request.mAvatar;
        }
        if (!TextUtils.isEmpty(request.mOrgId)) {
            session.orgId = request.mOrgId;
        }
        if (!TextUtils.isEmpty(request.mDomainId)) {
            session.mDomainId = request.mDomainId;
        }
        if (request.mEntryType != null) {
            session.entryType = request.mEntryType;
        }
        if (request.mLastMessageText != null) {
            session.lastMessageText = request.mLastMessageText;
        }
        if (request.mLastTimestamp >= 0) {
            session.lastTimestamp = request.mLastTimestamp;
        }
        if (request.mSessionProceedListener != null) {
            Session proceeded = request.mSessionProceedListener.onProceed(session);
            if (proceeded != null) {
                session = proceeded;
            }
        }
        putAndStore(session);
        return session;
    }

    /** Like {@link #entrySession}, but a request without an identifier (or any failure) gives null. */
    public Session entrySessionSafely(EntrySessionRequest request) {
        if (request == null || TextUtils.isEmpty(request.mIdentifier)) {
            return null;
        }
        try {
            Session session = entrySession(request);
            SessionRefreshHelper.notifyRefreshSessionAndCount();
            return session;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void updateSession(Session session) {
        if (session == null) {
            return;
        }
        putAndStore(session);
    }

    public void updateSessions(Collection<Session> sessions) {
        if (sessions == null) {
            return;
        }
        for (Session session : sessions) {
            putAndStore(session);
        }
        SessionRefreshHelper.notifyRefreshSessionAndCount();
    }

    /** Shows the message as the session's last message. */
    public void setSessionTextContent(Session session, ChatPostMessage message) {
        if (session == null || message == null) {
            return;
        }
        session.lastMessageText = message.getSessionShowTitle();
        session.lastMessageId = message.deliveryId;
        session.lastTimestamp = message.deliveryTime;
    }

    /** A message arrived (or was sent): its chat's session shows it, and counts it if unread. */
    public void asyncReceiveChatMessage(ChatPostMessage message) {
        asyncReceiveMessage(message, true);
    }

    /** As {@link #asyncReceiveChatMessage}; a message not received online is not counted unread. */
    public void asyncReceiveMessage(ChatPostMessage message, boolean isCameFromOnline) {
        if (message == null) {
            return;
        }
        mExecutor.execute(() -> {
            receiveMessage(message, isCameFromOnline);
            SessionRefreshHelper.notifyRefreshSessionAndCount();
        });
    }

    /** Messages of one chat arrived together (e.g. history): the newest becomes the last message. */
    public void syncBatchAddMessages(String participantId, String participantDomain, ParticipantType participantType, List<? extends ChatPostMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        ChatPostMessage newest = messages.get(0);
        for (ChatPostMessage message : messages) {
            if (message.deliveryTime > newest.deliveryTime) {
                newest = message;
            }
        }
        Session session = getSession(participantId);
        if (session == null) {
            session = new Session(participantId, toSessionType(participantType));
            session.mDomainId = participantDomain;
        }
        if (newest.deliveryTime >= session.lastTimestamp) {
            setSessionTextContent(session, newest);
        }
        putAndStore(session);
        SessionRefreshHelper.notifyRefreshSessionAndCount();
    }

    private void receiveMessage(ChatPostMessage message, boolean countUnread) {
        String identifier = message.getContextChatId();
        if (TextUtils.isEmpty(identifier)) {
            return;
        }
        Session session = getSession(identifier);
        if (session == null) {
            session = new Session(identifier, toSessionType(message.isFromSelf() ? message.mToType : chatTypeOf(message)));
            session.mDomainId = message.isFromSelf() ? message.mToDomain : message.mFromDomain;
            if (!message.isFromSelf() && !message.isDiscussionChat()) {
                session.name = message.mMyName;
                session.avatar = message.mMyAvatar;
            }
        }
        if (message.deliveryTime >= session.lastTimestamp) {
            setSessionTextContent(session, message);
        }
        if (countUnread && !message.isFromSelf() && ReadStatus.Unread == message.read) {
            session.addUnread(message.deliveryId);
        }
        putAndStore(session);
    }

    private static ParticipantType chatTypeOf(PostTypeMessage message) {
        ParticipantType toType = message.mToType;
        if (ParticipantType.User == toType || ParticipantType.FederationUser == toType) {
            return message.mFromType;
        }
        return toType;
    }

    private static SessionType toSessionType(ParticipantType participantType) {
        if (participantType == null) {
            return SessionType.User;
        }
        switch (participantType) {
            case Discussion:
            case FederationDiscussion:
                return SessionType.Discussion;
            case Channel:
                return SessionType.Channel;
            case App:
            case Bot:
                return SessionType.Service;
            default:
                return SessionType.User;
        }
    }

    /** The session's messages were all read. */
    public void emptySessionUnread(Context context, Session session) {
        if (session == null) {
            return;
        }
        session.clearUnread();
        putAndStore(session);
        SessionRefreshHelper.notifyRefreshSessionAndCount();
    }

    /** The chat was emptied: the session shows no message and nothing unread. */
    public void emptySessionInMainChatView(Session session) {
        if (session == null) {
            return;
        }
        session.clearUnread();
        session.lastMessageText = "";
        session.lastMessageId = "";
        putAndStore(session);
        SessionRefreshHelper.notifyRefreshSessionAndCount();
    }

    public void removeSessionSafely(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return;
        }
        removeSessionsSync(Collections.singletonList(identifier), true);
    }

    public void removeSessionsSync(List<String> identifiers, boolean notifyRefresh) {
        if (identifiers == null || identifiers.isEmpty()) {
            return;
        }
        for (String identifier : identifiers) {
            Session session = getSession(identifier);
            if (session != null) {
                mSessions.remove(session);
            }
            SessionRepository.getInstance().removeSession(identifier);
        }
        if (notifyRefresh) {
            SessionRefreshHelper.notifyRefreshSessionAndCount();
        }
    }

    /** Asks the session list to show the sessions again (when forced, also the counts). */
    public void checkSessionListUpdate(boolean force) {
        if (force) {
            SessionRefreshHelper.notifyRefreshSessionAndCount();
        } else {
            SessionRefreshHelper.notifyRefreshSession();
        }
    }

    /** Drops the sessions of features that are turned off (the mail box when mail is off). */
    public void checkFilteredSessions() {
        if (!DomainSettingsManager.getInstance().handleEmailSettingsFeature()) {
            Session email = getSession(EMAIL_SESSION_ID);
            if (email != null) {
                mSessions.remove(email);
            }
        }
    }

    /** Sorts for the session list: pinned first, then newest first; ties keep their order. */
    public void sortAvoidShaking(List<Session> sessions) {
        if (sessions == null) {
            return;
        }
        Collections.sort(sessions, Comparator
                .comparing((Session session) -> !session.top)
                .thenComparing((Session session) -> -session.lastTimestamp));
    }

    private void putAndStore(Session session) {
        mSessions.remove(session);
        mSessions.add(session);
        SessionRepository.getInstance().updateSession(session);
    }
}
