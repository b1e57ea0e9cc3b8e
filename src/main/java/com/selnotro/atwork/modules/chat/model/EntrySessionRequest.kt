package com.selnotro.atwork.modules.chat.model

import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.Discussion

/**
 * What is known of a session when the user enters it (or a message creates it): its id, type,
 * title and the rest. ChatSessionDataWrap turns a request into a Session.
 */
class EntrySessionRequest {

    /** Runs on the session when it has been created or updated; returns the session to keep. */
    fun interface SessionProceedListener {
        fun onProceed(session: Session): Session
    }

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

    /** The last message time to show; -1 = keep the session's. */
    @JvmField
    var mLastTimestamp: Long = -1

    @JvmField
    var mEntryType: Session.EntryType = Session.EntryType.To_Chat_Detail

    /** Anonymity chats are entered from the anonymity chat list only. */
    @JvmField
    var mAnonymity: Boolean = false

    @JvmField
    var mSessionProceedListener: SessionProceedListener? = null

    fun setIdentifier(identifier: String?) = apply { mIdentifier = identifier ?: "" }

    fun setChatType(type: SessionType?) = apply { mChatType = type ?: SessionType.User }

    fun setName(name: String?) = apply { mName = name ?: "" }

    fun setAvatar(avatar: String?) = apply { mAvatar = avatar ?: "" }

    fun setOrgId(orgId: String?) = apply { mOrgId = orgId ?: "" }

    fun setDomainId(domainId: String?) = apply { mDomainId = domainId ?: "" }

    fun setLastMessageText(text: String?) = apply { mLastMessageText = text ?: "" }

    fun setLastTimestamp(timestamp: Long) = apply { mLastTimestamp = timestamp }

    fun setEntryType(entryType: Session.EntryType?) = apply { mEntryType = entryType ?: Session.EntryType.To_Chat_Detail }

    fun setSessionProceedListener(listener: SessionProceedListener?) = apply { mSessionProceedListener = listener }

    companion object {

        @JvmStatic
        fun newRequest(): EntrySessionRequest = EntrySessionRequest()

        /**
         * A request for a chat with the contact given (a user, employee, discussion or any other
         * list item); null gives an empty request of the type.
         */
        @JvmStatic
        fun newRequest(type: SessionType?, contact: ShowListItem?): EntrySessionRequest {
            val request = EntrySessionRequest().setChatType(type)
            if (null != contact) {
                request.setIdentifier(contact.id)
                    .setName(contact.title)
                    .setAvatar(contact.avatar)
                    .setDomainId(contact.domainId)
                if (contact is Discussion) {
                    request.setOrgId(contact.getOrgId())
                }
            }
            return request
        }

        @JvmStatic
        fun newChannelChatRequest(type: SessionType?, identifier: String?, name: String?): EntrySessionRequest =
            EntrySessionRequest().setChatType(type).setIdentifier(identifier).setName(name)

        /** The anonymity chat's id: the peer's id, "_" and a mark (AnonymityHelper.containsAnonymity). */
        const val ANONYMITY_MARK = "_anonymity"

        /** A request for the anonymity chat with the contact: its id is the contact's id marked with "_". */
        @JvmStatic
        fun newAnonymityChatRequest(type: SessionType?, contact: ShowListItem?): EntrySessionRequest =
            newRequest(type, contact).apply {
                mAnonymity = true
                if (null != contact) setIdentifier(contact.id + ANONYMITY_MARK)
            }
    }
}
