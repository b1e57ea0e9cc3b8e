package com.selnotro.atwork.modules.chat.component.chat.definition

import android.view.View
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.ReactionMessageView

/** A chat item that shows the reactions to its message (ReactionMessageView). */
interface IReactionMessageView {
    fun vItemRootView(): View?

    fun vItemSubView(): View?

    fun vMessageReaction(): ReactionMessageView

    /** The "more" entry of the reactions was tapped. */
    fun onReactionMessageMoreClicked()

    fun showReactionMessageItemClicked(message: ChatPostMessage, client: ReactionMessageClient, sticker: String)
}
