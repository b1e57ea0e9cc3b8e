/*
 * An extension shortcut that wraps the message in the adapter, which shares the same message
 * instance.
 */
@file:JvmName("FileTransferChatMessageFileStatusInfoKt")

package com.selnotro.atwork.modules.chat.model

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage

fun FileTransferChatMessage.toFileStatusInfo(): FileTransferChatMessageFileStatusInfo {
    return FileTransferChatMessageFileStatusInfo(this)
}
