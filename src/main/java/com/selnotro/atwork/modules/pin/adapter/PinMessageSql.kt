package com.selnotro.atwork.modules.pin.adapter

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.velbevan.db.service.repository.MessageRepository

/** The stored copy of message in the chat chatId (so the chat can be opened at it); null when not stored. */
fun messageFromSql(context: Context, chatId: String, message: ChatPostMessage): ChatPostMessage? {
    val msgId = message.deliveryId ?: return null
    return MessageRepository.getInstance().queryMessage(context, chatId, msgId)
}
