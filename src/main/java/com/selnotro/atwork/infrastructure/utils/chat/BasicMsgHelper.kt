package com.selnotro.atwork.infrastructure.utils.chat

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

object BasicMsgHelper {

    /** Id of the session (chat) the message belongs to. */
    @JvmStatic
    fun getChatUserSessionId(message: ChatPostMessage): String? = message.contextChatId
}
