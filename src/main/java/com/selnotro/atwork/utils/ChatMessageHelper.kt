package com.selnotro.atwork.utils

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.w6s.ctxApp
import java.util.concurrent.Executors

/**
 * Sends messages to the server and tells the open chat of sent, pulled and changed messages.
 */
object ChatMessageHelper {

    /** Broadcast with the changed messages (DATA_MESSAGES) after their send state or content changed. */
    const val ACTION_MESSAGES_UPDATED = "CHAT_MESSAGES_UPDATED"

    const val DATA_MESSAGES = "DATA_MESSAGES"

    private val sendExecutor = Executors.newSingleThreadExecutor()

    /**
     * Sends the message in the background. A chat message is stored first (state Sending), then
     * stored again as Sended or Not_Send after the server's answer; the chat is told either way.
     */
    @JvmStatic
    fun sendMessage(message: PostTypeMessage) {
        if (message is ChatPostMessage) {
            message.chatStatus = ChatStatus.Sending
            MessageRepository.getInstance().insertOrUpdateMessage(ctxApp, message)
        }
        sendExecutor.execute { sendMessageSync(ctxApp, message) }
    }

    /** Posts the message to the server on this thread; returns the server's answer. */
    @JvmStatic
    fun sendMessageSync(context: Context, message: PostTypeMessage): HttpResult {
        val url = String.format(
            UrlConstantManager.getInstance().sendMessageUrl,
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        )
        val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(message.toConvention()))
        if (httpResult.isNetSuccess) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java))
        }
        if (message is ChatPostMessage) {
            message.chatStatus = if (httpResult.isRequestSuccess) ChatStatus.Sended else ChatStatus.Not_Send
            MessageRepository.getInstance().insertOrUpdateMessage(context, message)
            notifyMessageInChatUpdated(listOf(message))
        }
        return httpResult
    }

    /**
     * Takes in a message pulled from the server: it counts as sent unless undone, and is stored
     * (unless the user deleted it here); with notify the open chat is told.
     */
    @JvmStatic
    fun dealWithChatMessage(context: Context, message: ChatPostMessage, notify: Boolean) {
        if (message.isDeleted) return
        if (ChatStatus.UnDo != message.chatStatus) {
            message.chatStatus = ChatStatus.Sended
        }
        MessageRepository.getInstance().insertOrUpdateMessage(context, message)
        if (notify) {
            notifyMessageInChatUpdated(listOf(message))
        }
    }

    @JvmStatic
    fun notifyMessageInChatUpdated(messages: List<ChatPostMessage>) {
        if (messages.isEmpty()) return
        val intent = Intent(ACTION_MESSAGES_UPDATED)
        intent.putExtra(DATA_MESSAGES, ArrayList(messages))
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }

    /** The sender's name as shown: the display name, else the sender's own name, else the sender id. */
    @JvmStatic
    fun getReadableNameShow(context: Context, message: ChatPostMessage): String {
        return when {
            !message.mDisplayName.isNullOrEmpty() -> message.mDisplayName
            !message.mMyName.isNullOrEmpty() -> message.mMyName
            else -> message.from
        }
    }
}
