/*
 * Fills a chat item's content text view from a posted message, choosing the text by the message's
 * concrete type. Type checks run top to bottom and the first match decides; a message matching
 * none of them shows its sessionShowTitle. Rich text takes a two-step path: the view is first
 * prepared by JsonToRichTextUtil, and the controller info that call returns is then used by
 * AutoLinkHelper to build the final spannable text.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.velbevan.workplus.resources.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StreamingChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.chat.component.chat.definition.ITextChatView
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper
import com.selnotro.atwork.modules.richtext.utils.JsonToRichTextUtil
import com.w6s.ctxApp

class TextChatViewRefreshUIPresenter(private val textChatView: ITextChatView): IChatViewRefreshUIPresenter<ChatPostMessage>(textChatView) {

    override fun refreshItemView(chatPostMessage: ChatPostMessage) {
        // Because the first matching branch wins, a message satisfying more than one of these
        // checks is handled by whichever comes first here.
        if (chatPostMessage is TextChatMessage) {
            textChatView.contentView().text = chatPostMessage.text

        } else if (chatPostMessage is ReferenceMessage) {
            textChatView.contentView().text = (chatPostMessage as ReferenceMessage).reply


        } else if (chatPostMessage is StreamingChatMessage) {
            textChatView.contentView().text = (chatPostMessage as StreamingChatMessage).displayContent()
        } else if (chatPostMessage is AnnoFileTransferChatMessage) {
            textChatView.contentView().text = (chatPostMessage as AnnoFileTransferChatMessage).comment
        } else if (chatPostMessage is AnnoImageChatMessage) {
            val annoImageChatMessage = chatPostMessage as AnnoImageChatMessage
            // An image annotation with a comment that StringUtils.isEmpty treats as empty shows a
            // fixed placeholder label instead of blank text.
            if (!StringUtils.isEmpty(annoImageChatMessage.comment)) {
                textChatView.contentView().text = annoImageChatMessage.comment
            } else {
                textChatView.contentView().text = "[图片]"
            }
        } else if (chatPostMessage is RichTextChatMessage) {

            // The returned controller info is needed by the next step, so this call must run
            // before the spannable is built.
            val controllerInfo = JsonToRichTextUtil.showSimpleRichTextView(chatPostMessage.text, textChatView.contentView(), true)

            // The text set by the previous call is overwritten here with a span string built from
            // the whole message, using an empty string as the second argument and the peer_link
            // colour.
            textChatView.contentView().text =AutoLinkHelper.getInstance().getSpannableString(ctxApp, "", chatPostMessage, textChatView.contentView(), controllerInfo, ctxApp.resources.getColor(R.color.peer_link))

        } else {
            textChatView.contentView().text = chatPostMessage.sessionShowTitle
        }
    }
}
