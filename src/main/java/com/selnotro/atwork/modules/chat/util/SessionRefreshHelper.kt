package com.selnotro.atwork.modules.chat.util

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.w6s.ctxApp

/**
 * Tells the chat lists to show their sessions again (all of them, or the ones named) and the
 * unread badges to count again.
 */
object SessionRefreshHelper {

    /** Broadcast when the unread count of the chats must be counted again. */
    const val ACTION_REFRESH_UNREAD_COUNT = "ACTION_REFRESH_SESSION_UNREAD_COUNT"

    /** The ids of the sessions to show again (a list of String); absent for all. */
    const val DATA_SESSION_IDS = "DATA_SESSION_IDS"

    @JvmStatic
    fun notifyRefreshSession() {
        send(Intent(ChatSessionDataWrap.ACTION_SESSIONS_CHANGED))
    }

    @JvmStatic
    fun notifyRefreshSession(sessionIds: List<String>) {
        send(Intent(ChatSessionDataWrap.ACTION_SESSIONS_CHANGED).putExtra(DATA_SESSION_IDS, ArrayList(sessionIds)))
    }

    @JvmStatic
    fun notifyRefreshSession(sessionId: String) {
        notifyRefreshSession(listOf(sessionId))
    }

    @JvmStatic
    fun notifyRefreshCount() {
        send(Intent(ACTION_REFRESH_UNREAD_COUNT))
    }

    @JvmStatic
    fun notifyRefreshSessionAndCount() {
        notifyRefreshSession()
        notifyRefreshCount()
    }

    private fun send(intent: Intent) {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }
}
