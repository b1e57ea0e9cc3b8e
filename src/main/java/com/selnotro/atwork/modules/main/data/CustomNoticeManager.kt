package com.selnotro.atwork.modules.main.data

import android.content.Context
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.main.getMessageFragmentId

/**
 * The badges the app computes itself rather than from light-app notices: the chat list's unread
 * count on the message tab, and the mail's notice under the app tab.
 */
object CustomNoticeManager {

    /** The light-app id under which the mail's notice is kept. */
    const val EMAIL_APP_ID = "w6s_email"

    /** Sets the message tab's badge to the unread count of all chats. */
    @JvmStatic
    fun resetNotice4ChatList(context: Context) {
        val tabId = getMessageFragmentId()
        if (tabId.isEmpty()) {
            return
        }
        val unread = ChatSessionDataWrap.getInstance().sessions.sumOf { it.unread }
        TabNoticeManager.getInstance().updateTabNotice(tabId, if (unread > 0) LightNoticeData.digit(unread) else null)
    }

    /**
     * The mail was refreshed: its old notice no longer holds, so it is dropped until the mail
     * reports a new one.
     */
    @JvmStatic
    fun resetNotice4Email() {
        TabNoticeManager.getInstance().unregisterLightNotice(EMAIL_APP_ID)
    }
}
