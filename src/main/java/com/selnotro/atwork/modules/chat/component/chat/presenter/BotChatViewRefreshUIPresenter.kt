/*
 * Shows or hides a bot action view inside a chat item, based on whether the message comes from a
 * bot or app and carries at least one action. Each constructor sets only one holder, so only the
 * matching refresh method acts and the other does nothing: refreshItemView uses an IBotChatView's
 * own vBotChatView, while refreshUI uses a BasicChatItemView and can insert a BotChatView on
 * demand. An inserted view is remembered as a tag on the item view, so later lookups reuse it
 * instead of adding another.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.view.View
import android.widget.LinearLayout
import com.velbevan.ktx.collection.isNotNullAndEmpty
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.BasicChatItemView
import com.selnotro.atwork.modules.chat.component.chat.BotChatView
import com.selnotro.atwork.modules.chat.component.chat.PinChatView
import com.selnotro.atwork.modules.chat.component.chat.definition.IBotChatView

class BotChatViewRefreshUIPresenter {

    private var mChatItemView: BasicChatItemView? = null
    private var mIBotChatView: IBotChatView? = null


    constructor(chatItemView: BasicChatItemView) {
        mChatItemView = chatItemView
    }

    constructor(botChatView: IBotChatView) {
        mIBotChatView = botChatView
    }


    fun refreshItemView(chatPostMessage: ChatPostMessage) {
        mIBotChatView?.let {
            if ((chatPostMessage.mFromType == ParticipantType.Bot || chatPostMessage.mFromType == ParticipantType.App)
                && chatPostMessage.actionBearer?.actions.isNotNullAndEmpty()) {

                val botChatView = it.vBotChatView()
                botChatView?.refreshView(chatPostMessage)
                botChatView?.visibility = View.VISIBLE
                // Returning here skips the hide step below, which would otherwise undo the VISIBLE
                // just set.
                return
            }

            // Reached when the sender is neither bot nor app, or the actions list is null or
            // empty; for example, a bot message with an empty action list hides the view.
            val botChatView = it.vBotChatView()
            botChatView?.visibility = View.GONE
        }

    }

    fun refreshUI(chatPostMessage: ChatPostMessage) {
        mChatItemView?.let {
            if ((chatPostMessage.mFromType == ParticipantType.Bot || chatPostMessage.mFromType == ParticipantType.App)
                && chatPostMessage.actionBearer?.actions.isNotNullAndEmpty()) {

                val botChatView = checkFindBotActionView(it)
                botChatView?.refreshView(chatPostMessage)
                botChatView?.visibility = View.VISIBLE
            }  else {
                // The hide path uses only the lookup, so no view is created just to be hidden.
                val botChatView = findBotActionViewFast(it)
                botChatView?.visibility = View.GONE
            }
        }

    }



    // Lazily inserts a BotChatView right before the pin view when the item view has none
    private fun checkFindBotActionView(chatItemView: BasicChatItemView): BotChatView? {
        val botChatView = findBotActionViewFast(chatItemView)
        if (botChatView != null) return botChatView

        // Without a pin view there is nowhere to anchor the insert, so null is returned and
        // nothing is shown.
        val pinChatView = chatItemView.findViewById<PinChatView>(R.id.view_pin) ?: return null
        var botChatViewLoaded: BotChatView? = null
        val parent = pinChatView.parent
        // Only a LinearLayout parent is handled; any other parent leaves the result null.
        if (parent !=null &&  parent is LinearLayout) {
            botChatViewLoaded = BotChatView(chatItemView.context)

            botChatViewLoaded.let {
                // Inserting at the pin view's index places the bot view directly above it, for
                // example pin at index 3 becomes 4 and the bot view takes 3.
                parent.addView(botChatViewLoaded, parent.indexOfChild(pinChatView))
                // The tag lets findBotActionViewFast find this view next time, so a reused item
                // view does not get a second BotChatView.
                chatItemView.setTag(R.id.key_bot_loaded, botChatViewLoaded)
            }
        }

        return botChatViewLoaded

    }

    private fun findBotActionViewFast(chatItemView: BasicChatItemView) : BotChatView? {

        // The view exposed by the item is checked first, then the tagged one; a tag holding some
        // other type counts as no view.
        val botChatView = chatItemView.vBotChatView()
        botChatView?.let {
            return it
        }

        val tag = chatItemView.getTag(R.id.key_bot_loaded)
        tag?.let {
            val view = it as? BotChatView
            view?.let {
                return it
            }
        }

        return null
    }

}
