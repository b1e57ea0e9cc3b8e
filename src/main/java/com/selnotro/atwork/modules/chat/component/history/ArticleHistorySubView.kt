/*
 * Draws one article of an article message as a row with its title and cover image, and opens that
 * article when tapped. The owning item view creates one row per article and calls refreshView
 * right after construction. The row keeps no state beyond the click listener set there.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.widget.LinearLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemMessageHistoryArticleViewBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.modules.chat.util.ArticleItemHelper
import com.selnotro.atwork.utils.ImageCacheHelper
import com.nostra13.universalimageloader.core.DisplayImageOptions

class ArticleHistorySubView : LinearLayout {

    constructor(context: Context) : super(context)

    val binding: ItemMessageHistoryArticleViewBinding = inflate(ItemMessageHistoryArticleViewBinding::inflate)

    fun refreshView(context: Context, articleChatMessage: ArticleChatMessage?, app: AppBundles?, articleItem: ArticleItem) {
        binding.tvContent.text = articleItem.title
        // The cover URL comes from ArticleItemHelper. The options below cache the image in memory
        // and on disk, and show the same placeholder while loading, for an empty URL and on
        // failure.
        ImageCacheHelper.displayImage(ArticleItemHelper.getCoverUrl(articleItem), binding.ivCover, getDisplayImageOptions())

        binding.vRoot.setOnClickListener {
            ArticleItemHelper.openArticleItem(context, articleChatMessage, app, articleItem)
        }
    }

    private fun getDisplayImageOptions(): DisplayImageOptions {
        val builder = DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .showImageOnLoading(R.mipmap.loading_history_article_bg)
            .showImageForEmptyUri(R.mipmap.loading_history_article_bg)
            .showImageOnFail(R.mipmap.loading_history_article_bg)

        return builder.build()
    }

}
