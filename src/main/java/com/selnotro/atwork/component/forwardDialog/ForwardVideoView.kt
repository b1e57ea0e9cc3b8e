package com.selnotro.atwork.component.forwardDialog

import android.content.Context
import android.util.AttributeSet
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage

/**
 * Previews a forwarded short video by its cover thumbnail.
 */
class ForwardVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ForwardImageView(context, attrs) {

    override fun forwardMsg(chatPostMessage: ChatPostMessage) {
        showThumbnail((chatPostMessage as? MicroVideoChatMessage)?.thumbnails, chatPostMessage.sessionShowTitle)
    }
}
