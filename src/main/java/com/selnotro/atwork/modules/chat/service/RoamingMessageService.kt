package com.selnotro.atwork.modules.chat.service

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.api.sdk.message.MessageSyncNetService
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocUpdateChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.AppAccessApplyNotifyMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DocUpdateNotifyMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.pin.PinNotifyMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.shared.ShareInfoNames
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.selnotro.atwork.modules.app.service.receiveAppAccessNotifyMessage
import com.selnotro.atwork.modules.calendar.util.CalendarNotifyManager
import com.selnotro.atwork.modules.channel.data.remote.remoteChannelMessagesSync
import com.selnotro.atwork.modules.channel.data.remote.remoteChannelOfflineMessagesSync
import com.selnotro.atwork.modules.chat.component.chat.extension.handleRoamingMessages
import com.selnotro.atwork.modules.chat.component.chat.extension.handleRoamingPullMessages
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.modules.chat.fragment.SyncMessagesSettingFragment
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.meeting.util.W6sMeetingNotifyManager
import com.selnotro.atwork.modules.pin.manager.PinMessageManager
import com.selnotro.atwork.modules.wallet_1.manager.RedPacketNotifyManager
import com.selnotro.atwork.utils.ChatMessageHelper
import org.json.JSONObject
import java.util.concurrent.Executors

/**
 * Fetches what others sent the login user and what was posted in the user's channels, since the
 * last fetch (the first one reaches back the days of the message sync setting), and a
 * conversation's history, and hands each batch on: chat messages to the roaming handlers
 * (sessions, unread counts, the open chat), recalls to the recalled messages, schedule reminders
 * to the calendar notice, pins to the pinned list, red envelopes to their status refresh, meeting
 * invitations to the meeting notice; a document update notice goes on as its chat entry, an app
 * access application's notice to the app manager. A message stored before keeps its local state
 * (recalled, read, checked).
 */
object RoamingMessageService {

    private const val KEY_LAST_SYNC = "roaming_messages_last_sync"

    private const val PAGE_SIZE = 100

    private const val DAY_MILLIS = 24L * 60 * 60 * 1000

    /** A channel's offline messages come 20 at a time. */
    private const val CHANNEL_PAGE_SIZE = 20

    /** Fetches run one after another, so a fetch starts from where the previous one ended. */
    private val executor = Executors.newSingleThreadExecutor()

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Fetches the new messages in the background; done (if given) runs on the main thread after. */
    @JvmStatic
    @JvmOverloads
    fun syncNewMessages(context: Context, done: (() -> Unit)? = null) {
        val appContext = context.applicationContext
        executor.execute {
            runCatching { syncNewMessagesSync(appContext) }.onFailure { it.printStackTrace() }
            runCatching { syncChannelMessagesSync(appContext) }.onFailure { it.printStackTrace() }
            done?.let { mainHandler.post(it) }
        }
    }

    private fun syncNewMessagesSync(context: Context) {
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        if (userId.isNullOrEmpty() || !LoginUserInfo.getInstance().isLogin(context)) return
        val spName = ShareInfoNames.personalSpName(userId)
        val earliest = System.currentTimeMillis() - SyncMessagesSettingFragment.getSyncDays(context) * DAY_MILLIS
        var since = maxOf(PreferencesUtils.getLong(context, spName, KEY_LAST_SYNC, 0L), earliest)
        while (true) {
            val batch = MessageSyncNetService.queryMessagesSince(context, since, PAGE_SIZE) ?: return
            if (batch.isEmpty()) return
            handOn(context, batch) { chatMessages ->
                chatMessages.groupBy { it.contextChatId }.forEach { (participantId, messages) ->
                    val first = messages.first()
                    val userChat = ParticipantType.User == first.mToType || ParticipantType.FederationUser == first.mToType
                    val fromOther = userChat && !first.isMyMessage
                    handleRoamingMessages(
                        context, messages, participantId,
                        (if (fromOther) first.mFromDomain else first.mToDomain) ?: "",
                        if (fromOther) first.mFromType else first.mToType
                    )
                }
            }
            since = batch.maxOf { it.deliveryTime }
            PreferencesUtils.putLong(context, spName, KEY_LAST_SYNC, since)
            if (batch.size < PAGE_SIZE) return
        }
    }

    /**
     * The channels whose last message came after the last fetch, each read back from that message,
     * a page at a time, to what came after the last fetch; each channel's messages go to the
     * roaming handlers as its chat's, its session named after the channel.
     */
    private fun syncChannelMessagesSync(context: Context) {
        if (!LoginUserInfo.getInstance().isLogin(context)) return
        val earliest = System.currentTimeMillis() - SyncMessagesSettingFragment.getSyncDays(context) * DAY_MILLIS
        val since = maxOf(PersonalShareInfo.getInstance().getChannelsConversationTimeStamp(context), earliest)
        for (conversation in remoteChannelMessagesSync(context)) {
            val channelId = conversation.channel.channelId.id
            val fetched = ArrayList<PostTypeMessage>()
            var end = conversation.lastDeliveryTime
            while (true) {
                val items = JSONObject(remoteChannelOfflineMessagesSync(context, channelId, end).result).optJSONArray("result") ?: break
                val page = (0 until items.length()).mapNotNull { MessageCovertUtil.covertJsonToMessageOffline(items.getJSONObject(it).toString()) }
                val newer = page.filter { it.deliveryTime > since }
                fetched.addAll(newer)
                if (items.length() < CHANNEL_PAGE_SIZE || newer.size < page.size) break
                end = page.minOf { it.deliveryTime } - 1
            }
            if (fetched.isEmpty()) continue
            if (ChatSessionDataWrap.getInstance().getSession(channelId) == null) {
                ChatSessionDataWrap.getInstance().entrySession(
                    EntrySessionRequest.newChannelChatRequest(SessionType.Channel, channelId, conversation.channel.name)
                        .setAvatar(conversation.channel.channelAvatar)
                        .setDomainId(conversation.channel.channelId.domainId).setLastTimestamp(fetched.minOf { it.deliveryTime })
                )
            }
            handOn(context, fetched) { chatMessages ->
                handleRoamingMessages(context, chatMessages, channelId, conversation.channel.channelId.domainId, ParticipantType.Channel)
            }
        }
    }

    /** A channel's messages come by its own call: a page of those before the time (0: the latest). */
    private fun channelMessagesBefore(context: Context, channelId: String, before: Long): List<PostTypeMessage>? {
        val end = if (before > 0) before - 1 else System.currentTimeMillis()
        val items = JSONObject(remoteChannelOfflineMessagesSync(context, channelId, end).result).optJSONArray("result") ?: return null
        return (0 until items.length()).mapNotNull { MessageCovertUtil.covertJsonToMessageOffline(items.getJSONObject(it).toString()) }
    }

    /**
     * Fetches the session's messages before the given time (0: the latest), at most limit (a
     * channel's: a page of its own call), and hands them on; loaded gets the chat messages, on the
     * main thread (none when the fetch failed).
     */
    @JvmStatic
    fun pullConversationMessages(context: Context, session: Session, before: Long, limit: Int, loaded: (List<ChatPostMessage>) -> Unit) {
        executor.execute {
            val batch = runCatching {
                if (SessionType.Channel == session.type) channelMessagesBefore(context, session.identifier, before)
                else MessageSyncNetService.queryConversationMessages(context, session.identifier, session.type.toParticipantType(), before, limit)
            }.getOrNull()
            if (batch.isNullOrEmpty()) {
                mainHandler.post { loaded(emptyList()) }
                return@execute
            }
            var handled = false
            handOn(context, batch) { chatMessages ->
                handled = true
                handleRoamingPullMessages(context, chatMessages) { loaded(chatMessages) }
            }
            if (!handled) mainHandler.post { loaded(emptyList()) }
        }
    }

    private fun handOn(context: Context, batch: List<PostTypeMessage>, handleChatMessages: (List<ChatPostMessage>) -> Unit) {
        val docUpdates = batch.filterIsInstance<DocUpdateNotifyMessage>().map { DocUpdateChatMessage.fromNotifyMessage(it) }
        val chatMessages = (batch.filterIsInstance<ChatPostMessage>() + docUpdates).sortedBy { it.deliveryTime }
        chatMessages.forEach { keepLocalState(context, it) }
        val undoEvents = batch.filterIsInstance<UndoEventMessage>()
        undoEvents.forEach { event -> chatMessages.filter { event.isUndo(it.deliveryId) }.forEach { it.chatStatus = ChatStatus.UnDo } }
        if (chatMessages.isNotEmpty()) {
            handleChatMessages(chatMessages)
        }
        undoEvents.forEach { undoStoredMessages(context, it, chatMessages) }

        val redEnvelopes = chatMessages.filterIsInstance<RedEnvelopeChatMessage>()
        if (redEnvelopes.isNotEmpty()) {
            RedPacketNotifyManager.addRedPacketNotify(redEnvelopes)
            RedPacketNotifyManager.redPacketNotify(context)
        }
        val meetings = chatMessages.filterIsInstance<MeetingTemplateMessage>()
        if (meetings.isNotEmpty()) {
            W6sMeetingNotifyManager.addMeetingNotify(meetings)
            W6sMeetingNotifyManager.showMeetingNotify(context)
        }
        batch.filterIsInstance<PinNotifyMessage>().forEach { PinMessageManager.pinFromNotify(it) }
        batch.filterIsInstance<AppAccessApplyNotifyMessage>().forEach { receiveAppAccessNotifyMessage(it, false) }
        batch.filterIsInstance<SchedulesNotifyMessage>()
            .filter { SchedulesNotifyMessage.SCHEDULES_REMIND == it.mOperation }
            .forEach { notice -> mainHandler.post { CalendarNotifyManager.getInstance().popNewWindowAndShowNotification(true, notice) } }
    }

    /** A message fetched again keeps what happened to it here: recalled, read, checked. */
    private fun keepLocalState(context: Context, message: ChatPostMessage) {
        val stored = MessageRepository.getInstance().queryMessage(context, message.contextChatId ?: return, message.deliveryId) ?: return
        if (stored.isUndo) message.chatStatus = ChatStatus.UnDo
        message.read = stored.read
        message.mCheck = stored.mCheck
    }

    /** The recalled messages fetched before show as recalled; the open chat and its pop-ups are told. */
    private fun undoStoredMessages(context: Context, event: UndoEventMessage, fetched: List<ChatPostMessage>) {
        val undone = event.mEnvIds.filter { id -> fetched.none { it.deliveryId == id } }.mapNotNull { MessageRepository.getInstance().queryMessageById(it) }
        undone.forEach {
            it.chatStatus = ChatStatus.UnDo
            MessageRepository.getInstance().updateMessage(it)
        }
        ChatMessageHelper.notifyMessageInChatUpdated(undone)
        val intent = Intent("UNDO_MESSAGE_RECEIVED")
        intent.putExtra(ChatDetailFragment.DATA_NEW_MESSAGE, event)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
