/*
 * Tests the reply editor on its own, with no server and no sign-in. Each test builds the activity
 * from getIntent, passing null for a new reply or an existing DisplayWorkStatusReply to edit. On
 * confirm the screen sets RESULT_OK and returns the reply in its result intent, under a key made
 * from the class's string form; result reads it back through the activity's shadow. The returned
 * position is -1 for a new reply and the given position for an edited one, and surrounding spaces
 * are trimmed. Confirm stays disabled while the input is blank.
 */
package com.selnotro.atwork.modules.workStatus.ui.activity

import android.app.Activity
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.workStatus.ui.component.WorkStatusTitleInputView
import com.selnotro.atwork.modules.workStatus.ui.model.DisplayWorkStatusReply
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Writing a work status's automatic reply: new, edited, and refused while blank. */
@RunWith(RobolectricTestRunner::class)
class WorkStatusReplyNewOrUpdateActivityTest {

    private fun open(target: DisplayWorkStatusReply?) = Robolectric.buildActivity(
        WorkStatusReplyNewOrUpdateActivity::class.java,
        WorkStatusReplyNewOrUpdateActivity.getIntent(RuntimeEnvironment.getApplication(), target)
    ).setup().get()

    private fun input(activity: Activity) = activity.findViewById<WorkStatusTitleInputView>(R.id.et_work_status_reply)
    private fun ok(activity: Activity) = activity.findViewById<TextView>(R.id.title_bar_common_right_text)

    /**
     * Null until the activity has set a result. The key must match the one the screen writes,
     * which is the string form of the class object.
     */
    private fun result(activity: Activity): DisplayWorkStatusReply? =
        shadowOf(activity).resultIntent?.getParcelableExtra(DisplayWorkStatusReply::class.java.toString())

    @Test
    fun aNewReplyGoesBackAsNew() {
        val activity = open(null)
        // Leading and trailing spaces are typed on purpose, and the result must carry the trimmed
        // text.
        input(activity).etInput.setText("  开会中，稍后回复  ")
        ok(activity).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("开会中，稍后回复", result(activity)!!.reply)
        assertEquals(-1, result(activity)!!.position)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEditedReplyKeepsItsPlace() {
        // Position 2 is the reply's place in the caller's list, and it must come back unchanged
        // after the edit.
        val activity = open(DisplayWorkStatusReply("休假中", null, position = 2))
        assertEquals("休假中", input(activity).text)
        input(activity).etInput.setText("休假中，急事请电话")
        ok(activity).performClick()

        assertEquals("休假中，急事请电话", result(activity)!!.reply)
        assertEquals(2, result(activity)!!.position)
    }

    @Test
    fun aBlankReplyCannotBeSent() {
        val activity = open(null)
        // Input of spaces only counts as blank, so confirm stays disabled until real text is
        // typed.
        input(activity).etInput.setText("   ")
        assertFalse(ok(activity).isEnabled)
        input(activity).etInput.setText("外出")
        assertTrue(ok(activity).isEnabled)
    }
}
