package com.selnotro.atwork.modules.chat.util

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StreamingChatMessage
import com.w6s.ctxApp

/**
 * Tells the open chat screen, by local broadcast, what to show again: the whole message list,
 * the rows of some meetings or red packets, a streaming message's new content; or that a session
 * has closed (the chat screen of that session leaves).
 */
object ChatDetailExposeBroadcastSender {

    const val ACTION_REFRESH_MESSAGE_LIST = "ACTION_CHAT_DETAIL_REFRESH_MESSAGE_LIST"
    const val ACTION_REFRESH_MEETING_ROWS = "ACTION_CHAT_DETAIL_REFRESH_MEETING_ROWS"
    const val ACTION_REFRESH_RED_PACKET_ROWS = "ACTION_CHAT_DETAIL_REFRESH_RED_PACKET_ROWS"
    const val ACTION_REFRESH_STREAMING = "ACTION_CHAT_DETAIL_REFRESH_STREAMING"
    const val ACTION_SESSION_CLOSED = "ACTION_CHAT_DETAIL_SESSION_CLOSED"

    /** The ids of the meetings or red packets whose rows changed (a list of String). */
    const val DATA_IDS = "DATA_IDS"

    /** The streaming message that changed. */
    const val DATA_MESSAGE = "DATA_MESSAGE"

    /** The session that closed. */
    const val DATA_SESSION_ID = "DATA_SESSION_ID"

    @JvmStatic
    fun refreshMessageListViewUI() {
        send(ctxApp, Intent(ACTION_REFRESH_MESSAGE_LIST))
    }

    @JvmStatic
    fun refreshMeetingListViewUI(meetingIds: ArrayList<String>) {
        send(ctxApp, Intent(ACTION_REFRESH_MEETING_ROWS).putExtra(DATA_IDS, meetingIds))
    }

    @JvmStatic
    fun refreshRedPacketListViewUI(redPacketIds: ArrayList<String>) {
        send(ctxApp, Intent(ACTION_REFRESH_RED_PACKET_ROWS).putExtra(DATA_IDS, redPacketIds))
    }

    @JvmStatic
    fun refreshMessageListViewStreamingUI(message: StreamingChatMessage) {
        send(ctxApp, Intent(ACTION_REFRESH_STREAMING).putExtra(DATA_MESSAGE, message))
    }

    /** The session is closed (dismissed, or the user left it): its chat screen must not stay. */
    @JvmStatic
    fun doNotCheckSession(context: Context, sessionId: String?) {
        send(context, Intent(ACTION_SESSION_CLOSED).putExtra(DATA_SESSION_ID, sessionId))
    }

    private fun send(context: Context, intent: Intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
