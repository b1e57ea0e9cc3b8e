package com.selnotro.atwork.modules.chat.util

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp

/**
 * Messages the login user deleted for himself: their ids are kept (per user), so that the same
 * messages coming back from the server (roaming history) stay deleted.
 */
object HideMessageHelper {

    private const val KEY_IDS = "hidden_message_ids"

    private fun prefs(context: Context) = context.getSharedPreferences(
        "hide_message_" + LoginUserInfo.getInstance().getLoginUserId(context), Context.MODE_PRIVATE
    )

    private fun hiddenIds(context: Context): Set<String> = prefs(context).getStringSet(KEY_IDS, emptySet()) ?: emptySet()

    /** Records the messages as deleted for the login user and marks them so. */
    @JvmStatic
    fun hideMessages(context: Context, messages: List<ChatPostMessage>) {
        val ids = HashSet(hiddenIds(context))
        messages.forEach {
            ids.add(it.deliveryId)
            it.isDeleted = true
        }
        prefs(context).edit().putStringSet(KEY_IDS, ids).apply()
    }

    /** Marks the messages that the login user deleted for himself. */
    @JvmStatic
    fun hideMessageList(messages: List<ChatPostMessage>) {
        val ids = hiddenIds(ctxApp)
        if (ids.isEmpty()) return
        messages.filter { ids.contains(it.deliveryId) }.forEach { it.isDeleted = true }
    }
}
