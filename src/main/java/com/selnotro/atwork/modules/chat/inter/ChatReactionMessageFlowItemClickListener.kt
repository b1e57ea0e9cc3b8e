package com.selnotro.atwork.modules.chat.inter

import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** Told when one reaction (sticker) under a message is tapped. */
interface ChatReactionMessageFlowItemClickListener {
    fun showReactionMessageItemClicked(message: ChatPostMessage, client: ReactionMessageClient, sticker: String)
}
