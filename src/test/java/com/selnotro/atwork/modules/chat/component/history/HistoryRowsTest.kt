/*
 * Tests ArticleHistoryItemView's article list. refreshView with five articles shows three titles
 * and a row for the remaining count, and a tap on that row expands the list to all five. With
 * three articles there is no extra row.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.app.Application
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Rows of the message history. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HistoryRowsTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    private fun articles(count: Int) = ArticleChatMessage().apply {
        deliveryTime = System.currentTimeMillis()
        // Titles are numbered from 1, so the n-th article reads "文章n".
        for (i in 1..count) articles.add(ArticleItem(title = "文章$i"))
    }

    @Test
    fun anArticleMessageShowsThreeArticlesAndHowManyMoreUntilExpanded() {
        val row = ArticleHistoryItemView(app)
        val message = articles(5)

        // A bare Fragment instance and a null third argument are enough for the row to bind its
        // articles.
        row.refreshView(Fragment(), message, null)

        // Four children: three articles and the expand row, which counts the 5 - 3 = 2 articles
        // left.
        assertEquals(4, row.binding.vArticleRoot.childCount)
        assertEquals(listOf("文章1", "文章2", "文章3", "还有2篇文章"), visibleTexts(row.binding.vArticleRoot))

        // Child 3 is the expand row. Tapping it replaces the count with the two hidden titles.
        row.binding.vArticleRoot.getChildAt(3).performClick()

        assertEquals(listOf("文章1", "文章2", "文章3", "文章4", "文章5"), visibleTexts(row.binding.vArticleRoot))
    }

    @Test
    fun threeArticlesAreShownWithoutExpandRow() {
        val row = ArticleHistoryItemView(app)

        row.refreshView(Fragment(), articles(3), null)

        assertEquals(listOf("文章1", "文章2", "文章3"), visibleTexts(row.binding.vArticleRoot))
    }
}
