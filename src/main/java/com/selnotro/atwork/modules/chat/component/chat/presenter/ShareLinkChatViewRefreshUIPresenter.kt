package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.text.TextUtils
import android.view.View
import com.velbevan.workplus.resources.skin.R.mipmap
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView
import com.selnotro.atwork.modules.chat.util.ArticleItemHelper
import com.selnotro.atwork.utils.ImageCacheHelper

/**
 * A shared link's card: its cover (the default link picture when it has none), its title (the
 * url when it has no title) and its summary (the url when it has none; hidden when both are empty).
 */
class ShareLinkChatViewRefreshUIPresenter(private val shareLinkChatView: IShareLinkChatView) : IChatViewRefreshUIPresenter<ShareChatMessage>(shareLinkChatView) {

    override fun refreshItemView(chatPostMessage: ShareChatMessage) {
        val article = chatPostMessage.content

        ImageCacheHelper.displayImage(
            ArticleItemHelper.getCoverUrl(article),
            shareLinkChatView.coverView(),
            ImageCacheHelper.getRectOptions(mipmap.w6s_skin_img_icon_share_url_default)
        )

        val hasTitle = !TextUtils.isEmpty(article.title)
        shareLinkChatView.titleView().text = if (hasTitle) article.title else article.url

        val summary = when {
            !TextUtils.isEmpty(article.summary) -> article.summary
            hasTitle -> article.url
            else -> ""
        }
        shareLinkChatView.summaryView().text = summary
        shareLinkChatView.summaryView().visibility = if (TextUtils.isEmpty(summary)) View.GONE else View.VISIBLE
    }
}
