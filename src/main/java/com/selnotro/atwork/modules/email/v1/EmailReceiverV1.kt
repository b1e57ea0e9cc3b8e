package com.selnotro.atwork.modules.email.v1

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.db.service.repository.SessionRepository
import com.velbevan.w6s.email.api.model.ExposeEmailMessage
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper
import com.selnotro.atwork.utils.IntentUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 邮箱新消息
 */

fun handleNewEmailMessage(context: Context, message: ExposeEmailMessage) {
    // Nothing is recorded or broadcast while the email feature is off in domain settings.
    if (!DomainSettingsManager.getInstance().handleEmailSettingsFeature()) {
        return
    }

    // All mail shares one local session under this fixed id. updateSessionAndEmpty looks it up by
    // the same literal, so both must stay equal.
    val sessionId = "workplus_email_id"
    val k9Session = ChatSessionDataWrap.getInstance().getSession(sessionId, null)
    // A message older than the session's last timestamp is dropped, so a late arrival cannot
    // overwrite a newer subject and time. Equal timestamps still update.
    if (k9Session != null && k9Session.lastTimestamp > message.sentTime) {
        return
    }

    ChatSessionDataWrap.getInstance().entrySessionSafely(EntrySessionRequest.newRequest()
            .setIdentifier(sessionId)
            .setLastMessageText(message.subject)
            .setLastTimestamp(message.sentTime)
            .setEntryType(Session.EntryType.To_K9Email)
            .setChatType(SessionType.Local)
            .setName(getSessionDisplayName(message))
            .setSessionProceedListener {
                if (message.read) {
                    it.addRandomUnread()
                }

                return@setSessionProceedListener it
            }
    )

    if (message.read) {
        IntentUtil.setBadge(context)
    }

    // This reaches only receivers in this process that registered for "action_email_refresh".
    val intent = Intent("action_email_refresh")
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

    SessionRefreshHelper.notifyRefreshSessionAndCount()
}


/**
 * This has no effect if the session was never created. Unread is cleared even when message is
 * null. Otherwise time, subject and name are taken from the message.
 */
suspend fun updateSessionAndEmpty(context: Context?, message: ExposeEmailMessage?) {
    val sessionId = "workplus_email_id"
    val k9Session = ChatSessionDataWrap.getInstance().getSession(sessionId, null)
    k9Session ?: return

    k9Session.clearUnread()
    message?.let {
        k9Session.lastTimestamp = it.sentTime
        k9Session.lastMessageText = it.subject
        k9Session.name = getSessionDisplayName(it)
    }

    // The session is persisted before refresh listeners are notified, so they read the updated
    // row.
    withContext(Dispatchers.IO) {
        SessionRepository.getInstance().updateSession(k9Session)
        SessionRefreshHelper.notifyRefreshSessionAndCount()
    }
}


/**
 * An empty sender falls back to the generic mailbox label.
 */
private fun getSessionDisplayName(message: ExposeEmailMessage) : String {
    return if (message.sender.isNotEmpty()) {
        "来自:${message.sender}"
    } else {
        "我的邮箱"
    }
}
