package com.selnotro.atwork.modules.chat.model;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * What is known about a chat when it is opened or touched (by the user or by an incoming event),
 * so that its session in the session list is found or made and brought up to date.
 */
public class EntrySessionRequest {

    /** Called with the session after the request was applied; returns the session to keep. */
    public interface SessionProceedListener {
        Session onProceed(Session session);
    }

    public String mIdentifier;

    public SessionType mChatType = SessionType.User;

    public String mName;

    public String mAvatar;

    public String mOrgId;

    public String mDomainId;

    public Session.EntryType mEntryType;

    public String mLastMessageText;

    public long mLastTimestamp = -1;

    /** A chat where the login user stays anonymous. */
    public boolean mAnonymity = false;

    public SessionProceedListener mSessionProceedListener;

    public static EntrySessionRequest newRequest() {
        return new EntrySessionRequest();
    }

    /** A request for the chat with a contact (user, discussion, app...), named after it. */
    public static EntrySessionRequest newRequest(SessionType chatType, ShowListItem contact) {
        EntrySessionRequest request = new EntrySessionRequest();
        request.mChatType = chatType;
        if (contact != null) {
            request.mIdentifier = contact.getId();
            request.mName = contact.getTitle();
            request.mAvatar = contact.getAvatar();
            request.mDomainId = contact.getDomainId();
        }
        return request;
    }

    public static EntrySessionRequest newChannelChatRequest(SessionType chatType, String identifier, String name) {
        EntrySessionRequest request = new EntrySessionRequest();
        request.mChatType = chatType;
        request.mIdentifier = identifier;
        request.mName = name;
        return request;
    }

    public static EntrySessionRequest newAnonymityChatRequest(SessionType chatType, ShowListItem contact) {
        EntrySessionRequest request = newRequest(chatType, contact);
        request.mAnonymity = true;
        return request;
    }

    public EntrySessionRequest setIdentifier(String identifier) {
        mIdentifier = identifier;
        return this;
    }

    public EntrySessionRequest setChatType(SessionType chatType) {
        mChatType = chatType;
        return this;
    }

    public EntrySessionRequest setName(String name) {
        mName = name;
        return this;
    }

    public EntrySessionRequest setAvatar(String avatar) {
        mAvatar = avatar;
        return this;
    }

    public EntrySessionRequest setOrgId(String orgId) {
        mOrgId = orgId;
        return this;
    }

    public EntrySessionRequest setDomainId(String domainId) {
        mDomainId = domainId;
        return this;
    }

    public EntrySessionRequest setEntryType(Session.EntryType entryType) {
        mEntryType = entryType;
        return this;
    }

    public EntrySessionRequest setLastMessageText(String lastMessageText) {
        mLastMessageText = lastMessageText;
        return this;
    }

    public EntrySessionRequest setLastTimestamp(long lastTimestamp) {
        mLastTimestamp = lastTimestamp;
        return this;
    }

    public EntrySessionRequest setSessionProceedListener(SessionProceedListener listener) {
        mSessionProceedListener = listener;
        return this;
    }
}
