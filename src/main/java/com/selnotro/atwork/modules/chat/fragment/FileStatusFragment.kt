package com.selnotro.atwork.modules.chat.fragment

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.model.FileTransferChatMessageFileStatusInfo
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment

/**
 * The file dialog of a chat's file message: the common file dialog (download, open) on the
 * message's file. [parentMessage] and [from] (1: opened outside the chat) are what the callers
 * hand on; the dialog shows the same for each.
 */
class FileStatusFragment : CommonFileStatusFragment() {

    fun initBundle(sessionId: String?, message: FileTransferChatMessage, parentMessage: ChatPostMessage?, from: Int = 0) {
        initBundle(sessionId, FileTransferChatMessageFileStatusInfo(message))
    }
}
