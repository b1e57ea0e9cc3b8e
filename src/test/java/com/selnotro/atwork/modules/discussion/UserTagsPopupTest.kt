/*
 * Drives UserTagsBottomPopup under Robolectric against the discussion and members that
 * DiscussionTestSupport holds, and stops its server after each test. One test adds two tags to the
 * discussion template, gives a member one of them, and waits for the popup to show the member's
 * name and only that tag. The other test dismisses the popup at once and then keeps running the
 * main looper, so answers that arrive later land on a popup that is already closed.
 */
package com.selnotro.atwork.modules.discussion

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.selnotro.atwork.modules.discussion.component.UserTagsBottomPopup
import com.selnotro.atwork.modules.discussion.util.UserTagCarrier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.selnotro.atwork.idleUntil

/** The user tags pop-up: a member's name and the template tags the member carries in the group. */
@RunWith(RobolectricTestRunner::class)
class UserTagsPopupTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own support with its
     * own server, discussion and members.
     */
    private val support = DiscussionTestSupport()

    @After
    fun tearDown() = support.server.stop()

    @Test
    fun thePopupShowsTheMembersNameAndTags() {
        // The template's tags are a Gson JsonArray. The popup turns a member's tag ids into shown
        // names using the objects added here.
        val tags = support.discussion.template.getAsJsonArray("tags")
        // t1 is defined but never assigned, so its name must stay out of the popup.
        listOf("t1" to "设计", "t2" to "测试").forEach { (id, name) ->
            tags.add(JsonObject().apply { addProperty("id", id); addProperty("name", name) })
        }
        // The members map is keyed by user id. This member gets only t2, so the tag layout should
        // end up with one child that shows t2's name.
        support.discussion.members[support.lina.id]!!.tags.add("t2")

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val popup = UserTagsBottomPopup(activity, UserTagCarrier(support.discussion.id, support.lina.id))
        // showNow commits synchronously, so binding can be read right after this call.
        popup.showNow(activity.supportFragmentManager, "UserTagsBottomPopup")

        // The name and the tags arrive asynchronously, so idleUntil polls until the name shows.
        idleUntil { popup.binding.tvUsername.text.toString() == "李娜" }
        // Waits until exactly one tag view exists.
        idleUntil { popup.binding.flUserTags.childCount == 1 }
        assertNotNull(support.findByText(popup.binding.flUserTags, "测试"))
        // findByText returns null when no view under the layout shows the text, so the unassigned
        // tag must give null.
        assertEquals(null, support.findByText(popup.binding.flUserTags, "设计"))
    }

    @Test
    fun aPopupClosedBeforeItsAnswersComeIsLeftAlone() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val popup = UserTagsBottomPopup(activity, UserTagCarrier(support.discussion.id, support.lina.id))
        popup.showNow(activity.supportFragmentManager, "UserTagsBottomPopup")
        popup.dismissNow()

        // the name and the tags come back after the popup is gone
        repeat(50) {
            // Each round runs the pending main-looper tasks and then sleeps 20 ms. Fifty rounds
            // give background work about one second to post its results.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
