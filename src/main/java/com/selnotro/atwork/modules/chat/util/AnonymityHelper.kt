package com.selnotro.atwork.modules.chat.util

import android.content.Context
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.w6s.ctxApp
import java.util.concurrent.CopyOnWriteArraySet

object AnonymityHelper {

    /**
     * Whether the id names an anonymity chat: those ids are the peer's id and the anonymity
     * suffix joined by "_" (the part before the first "_" is the real recipient). Other ids may
     * hold a "_" too (the helpers' chats, VOLUME_HELPER and APP_ACCESS_APPLICATION_HELPER).
     */
    @JvmStatic
    fun containsAnonymity(id: String?): Boolean = id?.endsWith(EntrySessionRequest.ANONYMITY_MARK) == true

    /**
     * The anonymity chat sessions among [sessions] (excludeAnonymity false), or all the others
     * (true); the mail session ("workplus_email_id") is not a chat.
     */
    @JvmStatic
    fun filterAnonymitySessions(excludeAnonymity: Boolean, sessions: CopyOnWriteArraySet<Session>): CopyOnWriteArraySet<Session> =
        CopyOnWriteArraySet(sessions.filter { (containsAnonymity(it.identifier) && Session.EntryType.To_K9Email != it.entryType) != excludeAnonymity })

    /** Whether the domain lets its users start anonymity chats. */
    @JvmStatic
    val hasAnonymityPermission: Boolean
        get() = DomainSettingsManager.getInstance().isAnonymityChatEnabled()

    /** Keeps when the anonymity chat's messages were last cleared. */
    @JvmStatic
    fun updateAnonymityMessageClearTime(identifier: String) {
        ctxApp.getSharedPreferences("anonymity_message_clear_time", Context.MODE_PRIVATE)
            .edit().putLong(identifier, TimeUtil.getCurrentTimeInMillis()).apply()
    }
}
