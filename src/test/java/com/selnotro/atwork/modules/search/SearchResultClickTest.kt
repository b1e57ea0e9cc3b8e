/*
 * Covers two steps of a search result. SearchListItemView.refreshView fills a result row, and
 * SearchHelper.handleSearchResultCommonClick decides what tapping a result does from its type and
 * the SearchAction. Rows are checked through their title, info and action TextViews. Clicks are
 * checked through the activity's shadow, whose nextStartedActivity hands out each started intent
 * once. The result types are a chat found by its messages, a group, an app bundle and a contact.
 */
package com.selnotro.atwork.modules.search

import android.app.Activity
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.activity.SearchChatContentActivity
import com.selnotro.atwork.modules.search.component.SearchListItemView
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.modules.search.model.SearchMessageItem
import com.selnotro.atwork.modules.search.util.SearchHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What a search result row shows, and what tapping it opens. */
@RunWith(RobolectricTestRunner::class)
class SearchResultClickTest {

    /**
     * One bare activity serves as the context for rows and as the starter for every click, so
     * started intents collect on it.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * The row needs a listener for app actions; none of them is used here.
     */
    private val listener = object : SearchListItemView.OnItemActionListener {
        override fun onInstalledApp(bundleId: String?) {}
        override fun onUpdatedApp(bundleId: String?) {}
        override fun onApplyingApp(bundleId: String?) {}
    }

    private fun session() = Session("discussion-1", SessionType.Discussion).apply { name = "产品周会" }

    @Test
    fun aChatFoundByItsMessagesShowsTheCountAndOpensTheSearchInIt() {
        // The 3 is the count of matching messages, shown in the info line through the
        // search_message_count string.
        val item = SearchMessageItem(session(), 3)
        val row = SearchListItemView(activity)
        row.refreshView(item, "周报", arrayOf("周报"), listener)

        assertEquals("产品周会", row.findViewById<TextView>(R.id.tv_search_item_title).text.toString())
        assertEquals(activity.getString(R.string.search_message_count, 3), row.findViewById<TextView>(R.id.tv_search_item_info).text.toString())

        // The keyword goes along with the click, and the chat content search opens for the session
        // id.
        SearchHelper.handleSearchResultCommonClick(activity, "周报", item, SearchAction.DEFAULT, null)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(SearchChatContentActivity::class.java.name, opened.component!!.className)
        assertEquals("discussion-1", opened.getStringExtra("INTENT_SESSION_ID"))
    }

    @Test
    fun aGroupOpensItsChatAndInSelectModeIsOnlyPicked() {
        val discussion = Discussion().apply { mDiscussionId = "discussion-2"; mName = "设计组" }
        SearchHelper.handleSearchResultCommonClick(activity, "", discussion, SearchAction.DEFAULT, null)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ChatDetailActivity::class.java.name, opened.component!!.className)
        // The group's chat is opened with the discussion id in the Identifier extra.
        assertEquals("discussion-2", opened.getStringExtra("Identifier"))

        // In select mode the tap only marks the discussion. The null below holds because the
        // earlier intent was already taken off the queue above.
        SearchHelper.handleSearchResultCommonClick(activity, "", discussion, SearchAction.SELECT, null)
        assertTrue(discussion.isSelect)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun anAppRowOffersToAddItAndAnAppWithoutAPageSaysItIsNotFound() {
        val bundle = AppBundles().apply { mBundleId = "b1"; mBundleName = "报销"; mIsAppInstalled = false }
        val row = SearchListItemView(activity)
        row.refreshView(bundle, "报", listener)
        assertEquals(activity.getString(R.string.search_app_add), row.findViewById<TextView>(R.id.tv_search_item_action).text.toString())
        // The same row is refreshed after install, so the action text must follow the flag and not
        // keep the value from the first call.
        bundle.mIsAppInstalled = true
        row.refreshView(bundle, "报", listener)
        assertEquals(activity.getString(R.string.search_app_added), row.findViewById<TextView>(R.id.tv_search_item_action).text.toString())

        SearchHelper.handleSearchResultCommonClick(activity, "", bundle, SearchAction.DEFAULT, null)
        // A bundle with no page opens nothing and shows the app_not_found toast instead.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(activity.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aContactOpensTheContactsCard() {
        val user = User().apply { mUserId = "u-lina"; mName = "李娜" }
        SearchHelper.handleSearchResultCommonClick(activity, "李", user, SearchAction.DEFAULT, null)
        val opened = shadowOf(activity).nextStartedActivity
        // Only the contact card's class is checked, not its extras.
        assertEquals(PersonalInfoActivity::class.java.name, opened.component!!.className)
    }
}
