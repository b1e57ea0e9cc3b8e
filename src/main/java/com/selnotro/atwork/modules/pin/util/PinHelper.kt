package com.selnotro.atwork.modules.pin.util

import android.view.View
import android.widget.TextView
import com.velbevan.cache.PinCache
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.pin.PinNotifyMessage
import androidx.fragment.app.FragmentManager
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.PinChatView
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.velbevan.db.service.repository.MessageRepository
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
        viewPin.setPinFlagText(session?.isDiscussionType == true, pinData)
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

    /**
     * Opens the file dialog (download, open) of a pinned file message. The copy stored on this
     * device (by [deliveryId]) is used when there is one, since it knows where the file was
     * downloaded; else the pinned message itself.
     */
    @JvmStatic
    fun handlePinFileShow(deliveryId: String, message: FileTransferChatMessage, fragmentManager: FragmentManager) {
        val stored = MessageRepository.getInstance().queryMessageById(deliveryId) as? FileTransferChatMessage
        val fileMessage = stored ?: message
        FileStatusFragment().apply {
            initBundle(fileMessage.contextChatId, fileMessage, null, 1)
        }.show(fragmentManager, "PIN_FILE_STATUS")
    }
}
