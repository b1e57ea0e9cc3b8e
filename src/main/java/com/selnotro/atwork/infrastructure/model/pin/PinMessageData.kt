package com.selnotro.atwork.infrastructure.model.pin

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * A message pinned in a chat: the message, who pinned it and when.
 */
class PinMessageData(
    var chatId: String,
    var dataMessage: ChatPostMessage,
    var operatorId: String = "",
    var operatorDomain: String = "",
    var operatorName: String = "",
    var pinTime: Long = 0L,
    /** The server's id of the pin (its unpin address); empty when not known. */
    var pinId: String = "",
) : java.io.Serializable {
    /** The id of the pinned message. */
    val msgId: String
        get() = dataMessage.deliveryId ?: ""

    /** The sender of the pinned message (id, domain, name and avatar), as the message carries it. */
    val sourceId: String
        get() = dataMessage.from ?: ""
    val sourceDomain: String
        get() = dataMessage.mFromDomain ?: ""
    val sourceName: String
        get() = dataMessage.mMyName ?: ""
    val sourceAvatar: String
        get() = dataMessage.mMyAvatar ?: ""

    /** Pins are the same when they pin the same message in the same chat. */
    override fun equals(other: Any?): Boolean =
        other is PinMessageData && other.chatId == chatId && other.dataMessage.deliveryId == dataMessage.deliveryId

    override fun hashCode(): Int = 31 * chatId.hashCode() + (dataMessage.deliveryId?.hashCode() ?: 0)
}
