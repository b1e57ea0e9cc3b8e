/*
 * Drives DiscussionNoteFragment in create mode inside a plain FragmentActivity and checks what
 * lands in the server's note store. openNewNote sets the fragment's arguments, commits it at once
 * and returns both the activity and the fragment's root view. Each test fills in the topic field
 * and the second row of the item list, then taps the title bar's right text to send. Sending is
 * asynchronous, so the tests wait until DiscussionNoteArea holds a note before they check it.
 */
package com.selnotro.atwork.modules.discussion

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.discussion.component.DiscussionNoteItem
import com.selnotro.atwork.modules.discussion.fragment.DiscussionNoteFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.DiscussionNoteArea
import com.selnotro.atwork.idleUntil

/** The note screen in create mode: the topic and the user's entry typed in, sent to the group. */
@RunWith(RobolectricTestRunner::class)
class DiscussionNoteScreenTest {

    private val support = DiscussionTestSupport()

    @After
    fun tearDown() = support.server.stop()

    /** A new note's form for the group, written by me. */
    private fun openNewNote(): Pair<FragmentActivity, View> {
        // The arguments are mode 0, the signed-in user as creator, and the group's id.
        val fragment = DiscussionNoteFragment().apply {
            arguments = Bundle().apply {
                putInt("DISCUSSION_NOTE_MODE", 0)
                putParcelable("DISCUSSION_NOTE_CREATOR", User().apply { mUserId = support.me.id; mName = support.me.name })
                putString("INTENT_KEY_DISCUSSION_ID", support.discussion.id)
            }
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment at once, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment.requireView()
    }

    @Test
    fun aNoteTypedInIsSentToTheGroup() {
        val (activity, view) = openNewNote()

        view.findViewById<EditText>(R.id.tv_note_detail).setText("#接龙\n周五聚餐")
        val items = view.findViewById<LinearLayout>(R.id.ll_note_queue)
        (items.getChildAt(1) as DiscussionNoteItem).edItemTextView.setText("张伟 1份")
        view.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()

        // The send runs off the main flow, so the test polls the server's store.
        idleUntil { DiscussionNoteArea.notes(support.server.store()).isNotEmpty() }
        val note = DiscussionNoteArea.notes(support.server.store()).values.single()
        assertEquals("#接龙\n周五聚餐", note.topic)
        assertEquals(listOf("张伟 1份"), note.items.map { it.content })
        // After a successful send, the screen finishes its activity.
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRemarkDeletedBeforeSendingIsNotSent() {
        val view = openNewNote().second

        // The remark is typed and then cleared, so the test checks that the cleared field is what
        // gets sent and not the earlier text.
        view.findViewById<EditText>(R.id.tv_note_remark).setText("自带饮料")
        view.findViewById<EditText>(R.id.tv_note_remark).setText("")
        view.findViewById<EditText>(R.id.tv_note_detail).setText("#接龙\n周五聚餐")
        (view.findViewById<LinearLayout>(R.id.ll_note_queue).getChildAt(1) as DiscussionNoteItem).edItemTextView.setText("张伟 1份")
        view.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()

        idleUntil { DiscussionNoteArea.notes(support.server.store()).isNotEmpty() }
        // The stored remark must be the empty string.
        assertEquals("", DiscussionNoteArea.notes(support.server.store()).values.single().remark)
    }
}
