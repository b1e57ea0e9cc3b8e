/*
 * Checks DiscussionFeatureEntryListActivity without a server. The group's features are set
 * directly on the Discussion passed as an extra, and DATA_LAYOUT lists the places to show. Three
 * custom entries are given: two placed in LAYOUT_DISCUSSION and one in LAYOUT_QUICK_ENTRY_BAR.
 * Only the first two should become TextView children of ll_entries, ordered by sort. A tap on a
 * row starts an activity and finishes the list.
 */
package com.selnotro.atwork.modules.discussion

import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailDefinition
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.activity.DiscussionFeatureEntryListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The group's entry list for one place: only the entries placed there, a tap opens one. */
@RunWith(RobolectricTestRunner::class)
class DiscussionFeatureEntryListTest {

    private fun custom(id: String, name: String, layout: String, sort: Int) = ChatDetailFeature(
        id = id, name = name, feature = ChatDetailFeature.FEATURE_CUSTOM, sort = sort,
        layouts = mutableListOf(layout), definitions = ChatDetailDefinition(url = "https://example.com/$id"))

    @Test
    fun onlyTheEntriesOfThePlaceAreListedAndATapOpensOne() {
        val group = Discussion().apply {
            mDiscussionId = "group-1"
            // The sort values are 2, 1 and 3, so 投票 (sort 1) must come first even though 周报 is
            // listed first here.
            discussionTemplate.features = listOf(
                custom("weekly", "周报", ChatDetailDefinition.LAYOUT_DISCUSSION.toString(), 2),
                custom("vote", "投票", ChatDetailDefinition.LAYOUT_DISCUSSION.toString(), 1),
                custom("bar", "快捷栏", ChatDetailDefinition.LAYOUT_QUICK_ENTRY_BAR.toString(), 3))
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), DiscussionFeatureEntryListActivity::class.java)
            .putExtra(Discussion::class.java.toString(), group)
            .putIntegerArrayListExtra(DiscussionFeatureEntryListActivity.DATA_LAYOUT, arrayListOf(ChatDetailDefinition.LAYOUT_DISCUSSION))
        val activity = Robolectric.buildActivity(DiscussionFeatureEntryListActivity::class.java, intent).setup().get()
        val entries = activity.findViewById<LinearLayout>(R.id.ll_entries)

        assertEquals(2, entries.childCount)
        assertEquals("投票", (entries.getChildAt(0) as android.widget.TextView).text.toString())
        // The quick entry bar entry has a different layout, so it must be absent from the list.
        assertNull(findViewByText(entries, "快捷栏"))

        // The second child is 周报. Tapping it must start an activity and finish the list screen.
        entries.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }
}

