package com.selnotro.atwork.modules.chat.model

import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.user.User

/**
 * What is known of a session when the user enters it (or a message creates it): its id, type,
 * title and the rest. ChatSessionDataWrap turns a request into a Session.
 */
class EntrySessionRequest {

    @JvmField
    var mIdentifier: String = ""

    @JvmField
    var mChatType: SessionType = SessionType.User

    @JvmField
    var mName: String = ""

    @JvmField
    var mAvatar: String = ""

    @JvmField
    var mOrgId: String = ""

    @JvmField
    var mDomainId: String = ""

    @JvmField
    var mLastMessageText: String = ""

    @JvmField
    var mLastTimestamp: Long = 0

    @JvmField
    var mEntryType: Session.EntryType = Session.EntryType.To_Chat_Detail

    /** Anonymity chats are entered from the anonymity chat list only. */
    @JvmField
    var mAnonymity: Boolean = false

    /** Runs on the session when it has been created or updated; returns the session to keep. */
    @JvmField
    var mSessionProceedListener: ((Session) -> Session)? = null

    fun setIdentifier(identifier: String) = apply { mIdentifier = identifier }

    fun setChatType(type: SessionType) = apply { mChatType = type }

    fun setName(name: String?) = apply { mName = name ?: "" }

    fun setAvatar(avatar: String?) = apply { mAvatar = avatar ?: "" }

    fun setOrgId(orgId: String?) = apply { mOrgId = orgId ?: "" }

    fun setDomainId(domainId: String?) = apply { mDomainId = domainId ?: "" }

    fun setLastMessageText(text: String?) = apply { mLastMessageText = text ?: "" }

    fun setLastTimestamp(timestamp: Long) = apply { mLastTimestamp = timestamp }

    fun setEntryType(entryType: Session.EntryType) = apply { mEntryType = entryType }

    fun setSessionProceedListener(listener: (Session) -> Session) = apply { mSessionProceedListener = listener }

    companion object {

        @JvmStatic
        fun newRequest(): EntrySessionRequest = EntrySessionRequest()

        /** A request for a chat with the user or discussion given; any other object gives an empty request of the type. */
        @JvmStatic
        fun newRequest(type: SessionType, target: Any?): EntrySessionRequest {
            val request = EntrySessionRequest().setChatType(type)
            when (target) {
                is User -> request.setIdentifier(target.mUserId).setName(target.mName).setAvatar(target.mAvatar).setDomainId(target.mDomainId)
                is Discussion -> request.setIdentifier(target.mDiscussionId).setName(target.mName).setAvatar(target.mAvatar)
                    .setDomainId(target.mDomainId).setOrgId(target.getOrgId())
            }
            return request
        }

        @JvmStatic
        fun newChannelChatRequest(type: SessionType, identifier: String, name: String?): EntrySessionRequest =
            EntrySessionRequest().setChatType(type).setIdentifier(identifier).setName(name)

        @JvmStatic
        fun newAnonymityChatRequest(type: SessionType, user: User): EntrySessionRequest =
            newRequest(type, user).apply { mAnonymity = true }
    }
}
