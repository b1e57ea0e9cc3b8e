package com.selnotro.atwork.modules.group.service

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.CloneUtil
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.modules.discussion.manager.remoteCreateDiscussionSync
import com.selnotro.atwork.modules.federation.manager.FederationDiscussionManager
import com.selnotro.atwork.utils.ChatMessageHelper
import com.selnotro.atwork.utils.ErrorHandleUtil
import java.util.UUID

/** Does what a selection screen was opened for with the contacts the user picked. */
object SelectToHandleActionService {

    /**
     * Sends a copy of each message, then [additionMsg] as a text when it is not blank, to every
     * contact (a chat, a person or a group), from the login user. Each copy is a new message: it
     * shows in the chat with that contact at once and goes to the server in the background.
     */
    @JvmStatic
    fun sendMessage(context: Context, messages: List<ChatPostMessage>, contacts: List<ShowListItem>, additionMsg: String?) {
        val toSend = ArrayList<ChatPostMessage>()
        messages.forEach { toSend.add(CloneUtil.cloneFrom(it) as ChatPostMessage) }
        if (!additionMsg.isNullOrBlank()) {
            toSend.add(TextChatMessage.newTextMessage(additionMsg))
        }
        contacts.forEach { contact ->
            toSend.forEach { message ->
                val copy = CloneUtil.cloneFrom(message) as ChatPostMessage
                addressTo(context, copy, contact)
                val session = ChatSessionDataWrap.getInstance().receiveChatMessage(copy, false)
                if (session.name.isNullOrEmpty() && !contact.title.isNullOrEmpty()) {
                    session.name = contact.title
                    session.avatar = contact.avatar ?: ""
                    ChatSessionDataWrap.getInstance().updateSession(session)
                }
                ChatMessageHelper.sendMessage(copy)
            }
        }
    }

    /**
     * With two or more contacts, makes a group of them (named after them, owned by the login user)
     * and sends the messages and [additionMsg] there; with fewer, sends to each contact. The group
     * is made off the main thread; when that fails the error is shown and nothing is sent.
     */
    @JvmStatic
    fun createDiscussionOrSendMessage(context: Context, messages: List<ChatPostMessage>, contacts: List<ShowListItem>, additionMsg: String?) {
        if (contacts.size < 2) {
            sendMessage(context, messages, contacts, additionMsg)
            return
        }
        val name = contacts.mapNotNull { it.title }.filter { it.isNotEmpty() }.joinToString("、")
        val memberIds = contacts.map { it.id }
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            try {
                val discussion = remoteCreateDiscussionSync(context, name, memberIds, null)
                mainHandler.post { sendMessage(context, messages, listOf(discussion), additionMsg) }
            } catch (e: Exception) {
                mainHandler.post { ErrorHandleUtil.handleError(e) }
            }
        }.start()
    }

    /**
     * Within the federation [federationSerialNo]: with two or more of its users among the contacts,
     * makes a federation group of them and sends the messages and [additionMsg] there; otherwise
     * sends to each contact. The group is made off the main thread; a failure shows the error and
     * sends nothing.
     */
    @JvmStatic
    fun createFederationDiscussionOrSendMessage(context: Context, federationSerialNo: String, messages: List<ChatPostMessage>, contacts: List<ShowListItem>, additionMsg: String?) {
        val users = contacts.filterIsInstance<FederationUser>()
        if (users.size < 2) {
            sendMessage(context, messages, contacts, additionMsg)
            return
        }
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            try {
                val discussion = FederationDiscussionManager.federationDiscussionCreateSync(context, federationSerialNo, users)
                mainHandler.post { sendToFederationDiscussion(context, messages, discussion, additionMsg) }
            } catch (e: Exception) {
                mainHandler.post { ErrorHandleUtil.handleError(e) }
            }
        }.start()
    }

    private fun sendToFederationDiscussion(context: Context, messages: List<ChatPostMessage>, discussion: FederationDiscussion, additionMsg: String?) {
        val toSend = ArrayList<ChatPostMessage>()
        messages.forEach { toSend.add(CloneUtil.cloneFrom(it) as ChatPostMessage) }
        if (!additionMsg.isNullOrBlank()) {
            toSend.add(TextChatMessage.newTextMessage(additionMsg))
        }
        // addressed as a group of that id, then marked as the federation's
        val group = Discussion().apply { mDiscussionId = discussion.discussionId; mName = discussion.name ?: "" }
        toSend.forEach { message ->
            addressTo(context, message, group)
            message.mToType = ParticipantType.FederationDiscussion
            message.mToDomain = discussion.federationId
            ChatSessionDataWrap.getInstance().receiveChatMessage(message, false)
            ChatMessageHelper.sendMessage(message)
        }
    }

    private fun addressTo(context: Context, message: ChatPostMessage, contact: ShowListItem) {
        val userInfo = LoginUserInfo.getInstance()
        message.deliveryId = UUID.randomUUID().toString()
        message.from = userInfo.getLoginUserId(context)
        message.mFromType = ParticipantType.User
        message.mFromDomain = userInfo.getLoginUserDomainId(context)
        message.mMyName = userInfo.getLoginUserName(context)
        message.mMyAvatar = userInfo.getLoginUserAvatar(context)
        message.mDisplayName = null
        message.mDisplayAvatar = null
        message.to = contact.id
        message.mToType = participantTypeOf(contact)
        message.mToDomain = contact.domainId ?: ""
        if (contact is Session) message.mOrgId = contact.orgId
        message.chatSendType = ChatSendType.SENDER
        message.chatStatus = ChatStatus.Sending
        message.deliveryTime = System.currentTimeMillis()
        message.messageReactions.clear()
    }

    private fun participantTypeOf(contact: ShowListItem): ParticipantType = when (contact) {
        is Session -> contact.type.toParticipantType()
        is Discussion -> ParticipantType.Discussion
        else -> ParticipantType.User
    }
}
