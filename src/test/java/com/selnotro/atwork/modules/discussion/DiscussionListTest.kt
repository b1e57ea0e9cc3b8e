/*
 * Checks DiscussionListActivity: only groups the signed-in user belongs to are listed, and tapping
 * a row opens ChatDetailActivity. Besides the group that DiscussionTestSupport makes, an extra
 * group is created by lina with wang as its only member.
 */
package com.selnotro.atwork.modules.discussion

import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.DiscussionArea
import com.selnotro.atwork.idleUntil

/** The list of the user's groups. */
@RunWith(RobolectricTestRunner::class)
class DiscussionListTest {

    private val support = DiscussionTestSupport()

    @After
    fun tearDown() {
        support.server.stop()
    }

    @Test
    fun theListShowsTheUsersGroupsAndOpensTheChat() {
        // The signed-in user is not in this group, so the adapter must end with exactly one item.
        DiscussionArea.create(support.server.store(), "别人的群", support.lina.id, listOf(support.wang.id))
        val activity = Robolectric.buildActivity(DiscussionListActivity::class.java, DiscussionListActivity.getIntent(support.context)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_discussions)

        idleUntil { list.adapter!!.itemCount == 1 }
        // The list is measured and laid out at 1080×1920 so that its rows become child views that
        // findByText can search.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = support.findByText(list, "项目群")!!
        assertNull(support.findByText(list, "别人的群"))

        row.performClick()
        assertEquals(ChatDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
