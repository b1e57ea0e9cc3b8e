package com.selnotro.atwork.component.forwardDialog

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * A preview of a message about to be forwarded.
 */
interface IForwardMsg {
    fun forwardMsg(chatPostMessage: ChatPostMessage)
}
