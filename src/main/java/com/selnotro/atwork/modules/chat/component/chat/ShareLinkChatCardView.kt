/*
 * Builds a shared-link card in code: a vertical layout with a two-line title over a row holding a
 * three-line summary and a square cover. The IShareLinkChatView getters hand these views to
 * ShareLinkChatViewRefreshUIPresenter, which fills them when refresh() is called. accepts() limits
 * the card to ShareChatMessage of link type, and open() passes the message's content to
 * ArticleItemHelper to show the page.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLinkChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.util.ArticleItemHelper

/** A shared link's card: title, summary and cover (ShareLinkChatViewRefreshUIPresenter); a tap opens the page. */
class ShareLinkChatCardView(context: Context) : LinearLayout(context), ChatCardView, IShareLinkChatView {

    val tvTitle = TextView(context).apply { maxLines = 2 }
    val tvSummary = TextView(context).apply { maxLines = 3 }
    val ivCover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    private val presenter: ShareLinkChatViewRefreshUIPresenter

    override val cardView: View get() = this

    init {
        orientation = VERTICAL
        addView(tvTitle)
        val row = LinearLayout(context).apply { orientation = HORIZONTAL }
        // Width 0 with weight 1 lets the summary take whatever width the fixed-size cover leaves
        // in the row.
        row.addView(tvSummary, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        val coverSize = DensityUtil.dip2px(44f)
        row.addView(ivCover, LayoutParams(coverSize, coverSize))
        addView(row)
        // The presenter keeps this card as its view; refresh() and open() cast to
        // ShareChatMessage, so they rely on accepts() having been checked for the message first.
        presenter = ShareLinkChatViewRefreshUIPresenter(this)
    }

    override fun titleView(): TextView = tvTitle

    override fun summaryView(): TextView = tvSummary

    override fun coverView(): ImageView = ivCover

    override fun accepts(message: ChatPostMessage) = message is ShareChatMessage && message.isShareLinkType

    override fun refresh(message: ChatPostMessage) {
        presenter.refreshItemView(message as ShareChatMessage)
    }

    override fun open(message: ChatPostMessage) {
        ArticleItemHelper.openArticleItem(context, null, null, (message as ShareChatMessage).content)
    }
}
