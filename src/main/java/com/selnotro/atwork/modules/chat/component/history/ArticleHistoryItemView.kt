/*
 * Renders an article message in the history list as a column of article rows, which can be
 * collapsed behind an expand row. refreshView lets the base class set the time first, then
 * rebuilds the vArticleRoot container from scratch. Each row is an ArticleHistorySubView that
 * handles its own cover and click. The collapse flag is stored on the message itself, so the
 * expand row's click clears it and re-runs refreshView to redraw.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemMessageHistoryArticlesViewBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.w6s.ctxApp

class ArticleHistoryItemView : BasicHistoryItemView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    val binding: ItemMessageHistoryArticlesViewBinding = inflate(ItemMessageHistoryArticlesViewBinding::inflate)

    override fun getTimeView(): TextView? = binding.tvTime

    override fun refreshView(fragment: Fragment, message: ChatPostMessage, app: AppBundles?) {
        super.refreshView(fragment, message, app)

        // Clearing first keeps a re-run from the expand click, or a reused view, from stacking new
        // rows on top of old ones. A message that is not an ArticleChatMessage leaves the
        // container empty.
        binding.vArticleRoot.removeAllViews()
        if(message is ArticleChatMessage) {
            val articles = message.articles
            // collapsed messages show only the first 3 articles
            for ((index, articleItem) in articles.withIndex()) {
                if(isCollapse(message) && index >= 3) {
                    break
                }

                binding.vArticleRoot.addView(ArticleHistorySubView(context).apply {
                    refreshView(context, message, app, articleItem)
                })
            }

            // Example: five articles with the flag set give three rows above, and this row's text
            // is formatted with 5 - 3 = 2.
            if(isCollapse(message)) {
                binding.vArticleRoot.addView(ArticleHistoryExpandView(context).apply {
                    contentView.text = ctxApp.getString(R.string.app_article_left, (message.articles.size - 3))

                    this.setOnClickListener {
                        message.mIsCollapse = false
                        this@ArticleHistoryItemView.refreshView(fragment, message, app)
                    }
                })
            }
        }
    }

    /**
     * True only when there are more than three articles and the message's flag is set, so three or
     * fewer articles always show in full.
     */
    private fun isCollapse(message: ArticleChatMessage) = message.articles.size > 3 && message.mIsCollapse

    private fun getDisplayImageOptions(): DisplayImageOptions {
        val builder = DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .showImageOnLoading(R.mipmap.loading_history_article_bg)
            .showImageForEmptyUri(R.mipmap.loading_history_article_bg)
            .showImageOnFail(R.mipmap.loading_history_article_bg)

        return builder.build()
    }

    companion object

}
