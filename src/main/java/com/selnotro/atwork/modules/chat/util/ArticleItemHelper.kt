package com.selnotro.atwork.modules.chat.util

import android.content.Context
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.utils.ImageCacheHelper

/** Cover and opening of an article (or shared link) item. */
object ArticleItemHelper {

    /** The cover's url, else the url of its cover media, else "". */
    @JvmStatic
    fun getCoverUrl(articleItem: ArticleItem): String = when {
        articleItem.mCoverUrl.isNotEmpty() -> articleItem.mCoverUrl
        articleItem.coverMediaId.isNotEmpty() -> ImageCacheHelper.getMediaUrl(articleItem.coverMediaId)
        else -> ""
    }

    /** Opens the article's page in the app's web view; an item without url opens nothing. */
    @JvmStatic
    fun openArticleItem(context: Context, articleChatMessage: ArticleChatMessage?, app: AppBundles?, articleItem: ArticleItem) {
        if (articleItem.url.isEmpty()) return
        val action = WebViewControlAction.newAction()
            .setUrl(articleItem.url)
            .setTitle(articleItem.title)
            .setArticleItem(articleItem)
        context.startActivity(WebViewActivity.getIntent(context, action))
    }
}
