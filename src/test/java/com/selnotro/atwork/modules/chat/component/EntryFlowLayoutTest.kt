/*
 * Robolectric tests check that an entry row of the chat list starts a screen only for entries that
 * have one. The helper `open` builds a `FragmentActivity` and sets an `EntryFlowLayout` as its
 * content. It feeds the layout one item per action and drains the main looper, so the
 * `RecyclerView` rows exist before a test clicks child 0 and checks the next started intent.
 */
package com.selnotro.atwork.modules.chat.component

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.anonymity.ui.activity.AnonymityChatListActivity
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.nextStarted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The entry row of the chat list: a tap on an entry opens its screen. */
@RunWith(RobolectricTestRunner::class)
class EntryFlowLayoutTest {

    /**
     * Each action becomes one item titled with its enum name, so a call with no actions hands
     * `refreshView` an empty list.
     */
    private fun open(vararg actions: MainFlowEntryAction): Pair<FragmentActivity, EntryFlowLayout> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val layout = EntryFlowLayout(activity)
        activity.setContentView(layout)
        layout.refreshView(actions.map { MainFlowEntryItem.newInstance().setMainFabBottomAction(it).setTitle(it.name) })
        // Binding and layout work is posted to the main looper. Without draining it,
        // `getChildAt(0)` could still be null when a test clicks.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to layout
    }

    @Test
    fun theAnonymityEntryOpensTheAnonymityChats() {
        val (activity, layout) = open(MainFlowEntryAction.ANONYMITY_CHAT)
        val rows = layout.findViewById<RecyclerView>(R.id.rv_entry_flow)
        // Only one action was given, so child 0 is the only row.
        rows.getChildAt(0).performClick()
        assertEquals(AnonymityChatListActivity::class.java.name, activity.nextStarted()!!.component!!.className)
    }

    @Test
    fun anEntryWithoutAScreenDoesNothing() {
        val (activity, layout) = open(MainFlowEntryAction.ADD_FRIEND)
        layout.findViewById<RecyclerView>(R.id.rv_entry_flow).getChildAt(0).performClick()
        // Passing needs `nextStarted` to give null when the click queued no activity start.
        assertNull(activity.nextStarted())
    }

    @Test
    fun noEntriesShowNoRow() {
        val (_, layout) = open()
        // With an empty list, the adapter exists but reports no items.
        assertEquals(0, layout.findViewById<RecyclerView>(R.id.rv_entry_flow).adapter!!.itemCount)
    }
}
