package com.selnotro.atwork.modules.conversationTab.service

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.extension.foreach
import com.w6s.ctxApp
import org.json.JSONObject

/**
 * Reads body.conversation_tabs. A missing body or array yields an empty list, which clears the
 * existing tabs rather than leaving them as they were.
 */
fun convertToConversationTab(json: String, identifier: String) {
    val bodyJsonObject = JSONObject(json).optJSONObject("body")
    val conversationTabsJsonArray = bodyJsonObject?.optJSONArray("conversation_tabs")

    val tabs = ArrayList<Tab>()
    conversationTabsJsonArray?.foreach {
        tabs.add(JsonUtil.fromJson(it.toString(), Tab::class.java))
    }

    // With no current tab set, the parsed tabs are dropped: no count update, no broadcast and no
    // cache entry.
    ConversationTabManager.mConversationTab?.let {
        it.tabSettings.tabs = tabs
        ConversationTabManager.totalConversationTabCount = tabs.size
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("REFRESH_CONVERSATION_TAB"))
        ConversationTabManager.conversationTabMapDataCache.put(identifier, it)
    }
}

fun getSessionTypeValue(session: Session): String {
    // Any session that is not user, discussion or channel falls back to the discussion value.
    return when {
        session.isUserType -> ParticipantType.User.stringValue()
        session.isDiscussionType -> ParticipantType.Discussion.stringValue()
        session.isChannelType -> ParticipantType.Channel.stringValue()
        else -> ParticipantType.Discussion.stringValue()
    }
}
