/*
 * Tests SelectDialogRecyclerView's menu and reactions. After refreshView with one menu item, the
 * reaction list is hidden and the menu holds a "+" entry. Tapping "+" reports an expansion to the
 * expand listener, shows the reactions and removes "+" from the menu. Tapping the first reaction
 * reports its emoji to the item click listener. The main looper is idled after each step, because
 * the view's updates are not checked until posted work has run.
 */
package com.selnotro.atwork.modules.chat.component.recyclerView

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.app.ConversationMenuEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The body of the selection pop-ups: menu items, and reaction stickers behind "+". */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelectDialogRecyclerViewTest {

    /**
     * Collects every TextView under a view depth-first, in child order, which gives the order the
     * assertions below compare against.
     */
    private fun texts(view: View): List<TextView> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else listOfNotNull(view as? TextView)

    @Test
    fun reactionsBehindPlusAreShownOnTapAndAPickedOneIsReported() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var expanded = false
        var picked: String? = null
        // The expand listener records the flag passed to it, so the test can tell that the tap
        // reported an expansion.
        val view = SelectDialogRecyclerView(activity, true, false, object : SelectDialogRecyclerView.onExpandListener {
            override fun onExpand(expand: Boolean) { expanded = expand }
        })
        view.setOnDialogItemClickListener(object : SelectDialogRecyclerView.OnDialogItemClickListener {
            override fun onItemSelect(item: ConversationMenuEntity) {}
            // Only reaction picks are recorded; menu item selections are ignored.
            override fun onEmojiSelected(reactionEmoji: String) { picked = reactionEmoji }
        })
        activity.setContentView(view)
        view.refreshView(listOf(ConversationMenuEntity(content = "复制")))
        ShadowLooper.idleMainLooper()

        assertEquals(View.GONE, view.emojiListView.visibility)
        // Before expanding, "+" is found among the menu list's texts next to the one menu item.
        texts(view.menuListView).first { it.text == "+" }.performClick()
        ShadowLooper.idleMainLooper()

        assertTrue(expanded)
        assertEquals(View.VISIBLE, view.emojiListView.visibility)
        // After expanding, the menu list holds only the menu item, with the "+" entry gone.
        assertEquals(listOf("复制"), texts(view.menuListView).map { it.text.toString() })
        view.emojiListView.getChildAt(0).performClick()
        // The first reaction in the list is reported as "👍".
        assertEquals("👍", picked)
    }
}
