/*
 * Checks creating a group from a template and then setting its identity label. openCreateScreen
 * adds one template to the server and queries the templates through DiscussionTemplateManger,
 * collecting the flow. It then opens DiscussionCreateWithTemplateActivity with that template.
 * After a named group is created, the screen starts DiscussionTemplateIdentityActivity, which the
 * test builds from the captured intent.
 */
package com.selnotro.atwork.modules.discussion

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.atwork.modules.discussion.activity.DiscussionCreateWithTemplateActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionTemplateIdentityActivity
import com.selnotro.atwork.modules.discussion.manager.DiscussionTemplateManger
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.DiscussionArea
import stubserver.DiscussionTemplateArea
import com.selnotro.atwork.idleUntil

/** Creating a group from a template, then setting its identity (the template label). */
@RunWith(RobolectricTestRunner::class)
class DiscussionTemplateTest {

    private val support = DiscussionTestSupport()

    @After
    fun tearDown() {
        support.server.stop()
    }

    /**
     * Read fresh on every call, so each poll sees the groups the server holds at that moment.
     */
    private fun groups() = DiscussionArea.discussions(support.server.store()).values

    private fun openCreateScreen(): DiscussionCreateWithTemplateActivity {
        DiscussionTemplateArea.addTemplate(support.server.store(), "项目模板", "")
        // The outer single() requires the flow to emit exactly one list, and the inner single()
        // requires that list to hold exactly one template.
        val templates = runBlocking { DiscussionTemplateManger.queryDiscussionTemplates(support.context, false, true).toList() }.single()
        val template: DiscussionTemplate = templates.single()
        assertEquals("项目模板", template.name)

        val intent = Intent(support.context, DiscussionCreateWithTemplateActivity::class.java)
            .putExtra(DiscussionTemplate::class.java.toString(), template)
        return Robolectric.buildActivity(DiscussionCreateWithTemplateActivity::class.java, intent).setup().get()
    }

    @Test
    fun aGroupMadeFromATemplateGetsItsIdentityLabel() {
        val activity = openCreateScreen()
        activity.findViewById<EditText>(R.id.et_discussion_name).setText("新项目")
        activity.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()

        // The group is created on the server asynchronously.
        idleUntil { groups().any { it.name == "新项目" } }
        val group = groups().first { it.name == "新项目" }
        // The new group's template JSON records the name of the template it was made from.
        assertEquals("项目模板", group.template["name"].asString)

        var next: Intent? = null
        // Robolectric's nextStartedActivity removes the intent it returns, so the first non-null
        // one is kept rather than read again.
        idleUntil { next = next ?: shadowOf(activity).nextStartedActivity; next != null }
        val identity = Robolectric.buildActivity(DiscussionTemplateIdentityActivity::class.java, next).setup().get()
        // Running the looper lets the identity screen finish its setup before the test types.
        shadowOf(Looper.getMainLooper()).idle()
        identity.findViewById<EditText>(R.id.et_text_content).setText("研发")
        identity.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()

        // The label starts with the identity that was typed, followed by a colon; the rest is not
        // checked.
        idleUntil { group.template["label"].asString.startsWith("研发:") }
    }

    @Test
    fun aGroupNeedsAName() {
        val activity = openCreateScreen()
        // Tapping with the name left empty must not create anything.
        activity.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(activity.getString(R.string.please_input_discussion_name), ShadowToast.getTextOfLatestToast())
        assertTrue(groups().none { it.name.isEmpty() })
        // Only the group that the support class made exists on the server.
        assertEquals(1, groups().size)
    }
}
