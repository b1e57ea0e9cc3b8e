/*
 * Shows a system notice as a single centred text view. refreshItemView takes the message as a
 * SystemChatMessage, keeps its delivery id in msgId and sets the localized notice text. When the
 * notice wraps an app access application, AppApplyProcessedSystemChatViewRefreshUIPresenter then
 * works on the same view through contentView(). Context and payload refreshes do nothing for this
 * row.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.AppAccessApplyNotifyMessage
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh
import com.selnotro.atwork.modules.chat.component.chat.definition.ISystemChaatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.AppApplyProcessedSystemChatViewRefreshUIPresenter
import com.selnotro.atwork.utils.AtworkUtil

/** A system line in the chat, centred: its text, an app access application's result with its app named (AppApplyProcessedSystemChatViewRefreshUIPresenter). */
class SystemChatItemView(context: Context) : AppCompatTextView(context), ISystemChaatView, ChatDetailItemDataRefresh {

    override var msgId: String = ""

    init {
        gravity = Gravity.CENTER
    }

    override fun contentView(): TextView = this

    override fun refreshItemView(message: ChatPostMessage?) {
        // The cast throws for any other message type and for null, so only system messages may be
        // bound to this view.
        val systemChatMessage = message as SystemChatMessage
        msgId = systemChatMessage.deliveryId
        text = AtworkUtil.getSystemNoticeContentI18n(systemChatMessage)
        if (systemChatMessage.originalMessage is AppAccessApplyNotifyMessage) {
            // A new presenter is made on each refresh and runs after the plain notice text is set,
            // working on this same view.
            AppApplyProcessedSystemChatViewRefreshUIPresenter(this).refreshItemView(systemChatMessage)
        }
    }

    override fun refreshMessagesContext(messages: MutableList<ChatPostMessage>?) {
    }

    override fun refreshItemViewPayload(message: ChatPostMessage?, payloads: MutableList<Any>?) {
    }
}
