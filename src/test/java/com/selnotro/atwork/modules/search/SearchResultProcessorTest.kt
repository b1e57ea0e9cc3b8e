/*
 * Checks how SearchResultProcessor merges result lists kept per content and per rule. Local and
 * remote user lists for the same content are combined by user id. process gives back only what is
 * held for the content it is asked for.
 */
package com.selnotro.atwork.modules.search

import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.modules.search.model.rule.SearchRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchResultProcessorTest {

    private fun user(id: String, name: String) = User().apply { mUserId = id; mName = name }

    @Test
    fun aPersonFoundTwiceKeepsTheLocalPlaceAndShowsTheServerCopy() {
        val processor = SearchResultProcessor()
        val liLocal = user("u_2", "李娜")
        val wang = user("u_3", "王芳")
        val zhao = user("u_4", "赵敏")
        val liRemote = user("u_2", "李娜(研发部)")

        // Local results go in first; adding the remote ones through addResultsAndProcess returns
        // the merged list at once.
        processor.addResults(SearchContent.SEARCH_USER_W6S, SearchRule.LOCAL, listOf(liLocal, wang))
        val shown = processor.addResultsAndProcess(SearchContent.SEARCH_USER_W6S, SearchRule.REMOTE, listOf(zhao, liRemote))

        // u_2 appears once and keeps its local first place, and the remote-only u_4 comes after
        // the local ones.
        assertEquals(listOf("u_2", "u_3", "u_4"), shown.map { (it as User).mUserId })
        // The object in that place is the remote copy, with its longer name.
        assertSame(liRemote, shown[0])
        assertSame(wang, shown[1])
    }

    @Test
    fun removedOrOtherContentGivesNoResults() {
        val processor = SearchResultProcessor()
        processor.addResults(SearchContent.SEARCH_USER_W6S, SearchRule.REMOTE, listOf(user("u_2", "李娜")))

        // Results held for users give nothing for apps.
        assertTrue(processor.process(SearchContent.SEARCH_APP).isEmpty())
        processor.removeResults(SearchContent.SEARCH_USER_W6S, SearchRule.REMOTE)
        // Removing the only list held for this content leaves it with no results.
        assertTrue(processor.process(SearchContent.SEARCH_USER_W6S).isEmpty())
    }
}
