package com.selnotro.atwork.modules.pin.util

import android.view.View
import android.widget.TextView
import com.velbevan.cache.PinCache
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.pin.PinNotifyMessage
import com.selnotro.atwork.modules.chat.component.chat.PinChatView
import com.selnotro.atwork.utils.ChatMessageHelper

object PinHelper {

    /**
     * Shows the pin flag under a chat item when its message is pinned in the session (who pinned
     * it, in a discussion "pinned for all"), hides it otherwise.
     */
    @JvmStatic
    fun refreshMessagePinnedUI(viewPin: PinChatView?, session: Session?, messageId: String) {
        viewPin ?: return
        val pinData = session?.let { PinCache.getInstance().getPinMessageCache(it.identifier, messageId) }
        if (null == pinData) {
            viewPin.visibility = View.GONE
            return
        }
        viewPin.visibility = View.VISIBLE
        viewPin.setPinFlagText(session.isDiscussionType, pinData)
    }

    /** The name of who wrote the quoted message. */
    @JvmStatic
    fun setAuthorNameView(tvAuthorName: TextView, message: ReferenceMessage) {
        val quoted = message.referencingChatMessage
        tvAuthorName.text = if (null == quoted) "" else ChatMessageHelper.getReadableNameShow(tvAuthorName.context, quoted)
    }

    /** The pin that a pin notification announces for the stored message, kept under identifier. */
    @JvmStatic
    fun producePinMessageData(
        identifier: String,
        pinNotifyMessage: PinNotifyMessage,
        chatPostMessage: ChatPostMessage,
        bodyData: MutableMap<String, Any?>
    ): PinMessageData {
        return PinMessageData(
            identifier,
            chatPostMessage,
            pinNotifyMessage.operatorId,
            pinNotifyMessage.mFromDomain,
            pinNotifyMessage.operatorName,
            pinNotifyMessage.pinTime,
            pinNotifyMessage.pinId
        )
    }
}
