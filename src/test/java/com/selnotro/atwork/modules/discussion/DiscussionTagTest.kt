/*
 * Exercises the group's member tag screen and the locally stored mapping between tags and members.
 * openTagScreen opens DiscussionManagerTagActivity for the group, passing only its id and name.
 * typeTagName taps the title bar's right text and idles the main looper so the input dialog shows,
 * then types the name and presses OK. New tags are checked in the server's template JSON for the
 * group, and the mapping test reads the local database table directly.
 */
package com.selnotro.atwork.modules.discussion

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.discussion.activity.DiscussionManagerTagActivity
import com.selnotro.atwork.modules.discussion.manager.DiscussionTemplateManger
import com.velbevan.db.service.dbHelper.DiscussionTemplateDBHelper
import com.velbevan.db.service.w6s.W6sBaseRepository
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.selnotro.atwork.idleUntil

/** The group's member tags screen: adding a tag from its input dialog. */
@RunWith(RobolectricTestRunner::class)
class DiscussionTagTest {

    private val support = DiscussionTestSupport()

    @After
    fun tearDown() {
        support.server.stop()
    }

    private fun openTagScreen(): DiscussionManagerTagActivity {
        val group = Discussion().apply { mDiscussionId = support.discussion.id; mName = support.discussion.name }
        val intent = Intent(support.context, DiscussionManagerTagActivity::class.java)
            .putExtra(Discussion::class.java.toString(), group)
        return Robolectric.buildActivity(DiscussionManagerTagActivity::class.java, intent).setup().get()
    }

    private fun typeTagName(activity: DiscussionManagerTagActivity, name: String): AtworkAlertDialog {
        activity.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()
        // The looper has to run before getLatestDialog can see the dialog that the tap opens.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AtworkAlertDialog
        dialog.mEtInputContent.setText(name)
        // clickOk also idles the looper, so the tap's immediate effects have run before the test
        // checks them.
        support.clickOk(dialog)
        return dialog
    }

    @Test
    fun anAdminAddsATagAndTheGridShowsIt() {
        val activity = openTagScreen()
        typeTagName(activity, "设计")

        // The tag is added on the server asynchronously, so the test polls until the tags array
        // holds one entry.
        idleUntil { support.discussion.template.getAsJsonArray("tags").size() == 1 }
        assertEquals("设计", support.discussion.template.getAsJsonArray("tags")[0].asJsonObject["name"].asString)
        val grid = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_tag_list)
        // The grid also refreshes asynchronously, so the test waits until a cell shows the new
        // name.
        idleUntil { grid.adapter!!.itemCount >= 1 && support.findByText(grid, "设计") != null }
    }

    @Test
    fun anEmptyTagNameIsRefusedAndNothingIsSent() {
        val activity = openTagScreen()
        val dialog = typeTagName(activity, "")

        // An empty name gets a toast, and the dialog stays open.
        assertEquals(activity.getString(R.string.please_input_tag_name), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // Nothing was sent, because the server's tags array is still empty.
        assertEquals(0, support.discussion.template.getAsJsonArray("tags").size())
        assertNotNull(activity)
    }

    @Test
    fun takingATagOffAMemberForgetsTheStoredMappingToo() {
        // The tag is put straight into the server's template, so that the mapping below refers to
        // a tag that exists.
        support.discussion.template.getAsJsonArray("tags").add(JsonObject().apply { addProperty("id", "t-design"); addProperty("name", "设计") })
        val lina = User().apply { mUserId = support.lina.id; mName = support.lina.name }
        runBlocking {
            // toList collects each flow and runBlocking waits for it, so the mapping is set and
            // then removed for the same member, in that order.
            DiscussionTemplateManger.setDiscussionTagMemberMaps(support.context, support.discussion.id, "t-design", listOf(lina)).toList()
            DiscussionTemplateManger.removeDiscussionTagMemberMaps(support.context, support.discussion.id, "t-design", listOf(lina)).toList()
        }

        // Zero rows for the tag id means that removing the member also deleted the mapping rows
        // kept on the device.
        val stored = W6sBaseRepository.getReadableDatabase().rawQuery(
            "select user_id_ from ${DiscussionTemplateDBHelper.TABLE_TAG_MEMBER_MAP} where tag_id_ = ?", arrayOf("t-design")).use { it.count }
        assertEquals(0, stored)
    }
}
