/*
 * Quotes a file transfer message with a one-line summary.
 */
package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage

/** A quoted file: "[文件]" and its name. */
class FileMessageReferencingView(context: Context) : SummaryMessageReferencingView<FileTransferChatMessage>(context) {

    /**
     * The summary is the message's session title, returned with no null fallback.
     */
    override fun summaryOf(message: FileTransferChatMessage): String = message.sessionShowTitle
}
