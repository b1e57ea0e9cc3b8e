package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.view.View
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView

/** Shows a message's reactions under its bubble, or hides the reaction view when it has none. */
class MessageReactionViewRefreshUIPresenter(private val reactionMessageView: IReactionMessageView) {

    fun refreshItemView(message: ChatPostMessage) {
        val view = reactionMessageView.vMessageReaction()
        if (message.messageReactions.isEmpty()) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.updateMessageReaction(reactionMessageView, message)
    }
}
