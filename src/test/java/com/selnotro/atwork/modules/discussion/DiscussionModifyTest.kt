/*
 * Checks DiscussionModifyActivity for a group's name and notice against the StubServer. Each open
 * fetches the group synchronously with remoteQueryDiscussionDetailSync and passes it, with the
 * DiscussionModifyType, to getIntent. The screen therefore starts from server state as of that
 * call. setUp signs in as the owner of 项目群 with lina as a member. The notice test signs in again
 * as lina to see the plain member's view.
 */
package com.selnotro.atwork.modules.discussion

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.discussion.activity.DiscussionModifyActivity
import com.selnotro.atwork.modules.discussion.fragment.DiscussionModifyFragment.DiscussionModifyType
import com.selnotro.atwork.modules.discussion.manager.remoteQueryDiscussionDetailSync
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.DiscussionArea
import stubserver.Store
import stubserver.StubServer

/** Editing a group's notice and name (DiscussionModifyActivity) against the stand-in server; saving a notice from the chat's notice tab is in ChatDetailTitleAndTabsTest. */
@RunWith(RobolectricTestRunner::class)
class DiscussionModifyTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var discussion: DiscussionArea.Discussion
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        me = signInAs(server)
        val lina = server.store().userByLoginName("lina")
        discussion = DiscussionArea.create(server.store(), "项目群", me.id, listOf(lina.id))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The fetch runs on every open, so changes made to the server record before calling open, such
     * as the notice, are seen by the screen.
     */
    private fun open(type: DiscussionModifyType) = Robolectric.buildActivity(DiscussionModifyActivity::class.java,
        DiscussionModifyActivity.getIntent(context, remoteQueryDiscussionDetailSync(context, discussion.id), type)).setup().get()

    @Test
    fun aBlankNameIsRefused() {
        val activity = open(DiscussionModifyType.NAME_MODIFY)
        val text = activity.findViewById<EditText>(R.id.group_info_modify_text)
        // The name field starts filled with the group's current name.
        assertEquals("项目群", text.text.toString())
        // Spaces alone count as a blank name.
        text.setText("  ")
        activity.findViewById<TextView>(R.id.title_bar_group_info_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(activity.isFinishing)
        // The server still holds the old name, so nothing was saved.
        assertEquals("项目群", discussion.name)
    }

    @Test
    fun aPlainMemberOnlyReadsTheNotice() {
        // Set on the server record before the fetch in open, so the screen loads it.
        discussion.notice = "旧公告"
        // Switches the current user to lina, so the fetch and the screen both act as a plain
        // member.
        signInAs(server, "lina")
        val activity = open(DiscussionModifyType.NOTICE_MODIFY)

        assertEquals("旧公告", activity.findViewById<EditText>(R.id.group_info_modify_text).text.toString())
        // A plain member gets the notice as disabled text, and the OK button in the title bar is
        // hidden.
        assertFalse(activity.findViewById<EditText>(R.id.group_info_modify_text).isEnabled)
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.title_bar_group_info_ok).visibility)
    }
}
