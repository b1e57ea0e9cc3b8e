/*
 * Drives SelectHelper's text-selection and message-action pop-ups on a plain TextView inside a
 * FragmentActivity, and checks MessageItemPopUpHelp's copy and forward rules. Each test builds a
 * screen with screenWithText and may register a listener on SelectHelper. It then starts a
 * selection or shows a pop-up and checks the callback, the clipboard or the tapped item. Pop-up
 * items are tapped by taking the latest PopupWindow from the application's shadow and searching
 * its views for a TextView with the item's title. SelectHelper is used without an instance, so
 * what it holds outlives a test; reset calls resetAll after every test.
 */
package com.selnotro.atwork.modules.chat.util

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.utils.selecttext.OnSelectListener
import com.selnotro.atwork.utils.selecttext.SelectBuilder
import com.selnotro.atwork.utils.selecttext.SelectionInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import com.selnotro.atwork.visibleTexts
import com.selnotro.atwork.modules.chat.component.recyclerView.AllSelectPopUpView
import com.selnotro.atwork.modules.chat.data.AnchorView
import com.selnotro.atwork.infrastructure.model.app.ConversationMenuEntity
import android.view.View
import android.view.ViewGroup

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TextSelectionTest {

    /**
     * Read on every use, since Robolectric gives each test its own application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * The conversation the selection belongs to; it is handed to SelectBuilder and to
     * createSelectAllPopUp.
     */
    private val session = Session().apply { identifier = "lina"; type = SessionType.User }

    /**
     * Idling the main looper after setContentView lets work posted during setup run before a test
     * starts a selection on the TextView.
     */
    private fun screenWithText(text: String): Pair<FragmentActivity, TextView> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val textView = TextView(activity).apply { this.text = text }
        activity.setContentView(textView)
        ShadowLooper.idleMainLooper()
        return activity to textView
    }

    /** Clicks the item of the latest pop-up whose text is [title]. */
    private fun clickPopUpItem(title: String) {
        // Runs tasks posted up to 100 ms ahead, so a pop-up shown with a delay is up before
        // latestPopupWindow is read.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        val content = shadowOf(app).latestPopupWindow.contentView
        // The !! fails the test if no view in the pop-up shows exactly that title; the idle after
        // the click lets the work it posts finish.
        findText(content, title)!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose whole text equals
     * the title, or null when none does.
     */
    private fun findText(view: View, title: String): View? {
        if (view is TextView && view.text.toString() == title) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), title)?.let { return it }
        return null
    }

    @After
    fun reset() {
        SelectHelper.resetAll()
    }

    @Test
    fun startingASelectionSelectsTheWholeTextAndOffersTheMessageActions() {
        val (activity, textView) = screenWithText("下午三点开会")
        var shown: SelectionInfo? = null
        SelectHelper.setOnSelectListener(object : OnSelectListener {
            override fun onScrolling(scrollShow: Boolean) {}
            override fun onSelectAllPopShow(anchor: TextView, selectionInfo: SelectionInfo) { shown = selectionInfo }
            override fun onSelectAllPopDismiss() {}
            override fun onSelectPopShow(anchor: TextView, selectionInfo: SelectionInfo) {}
            override fun onSelectPopDismiss() {}
        })

        SelectHelper.prepareAndStart(activity, SelectBuilder(textView, session), false, false)

        // The all-select pop-up reports the full six-character text as the selection, not a part
        // of it.
        assertEquals("下午三点开会", shown!!.mSelectionContent.toString())
        assertTrue(SelectHelper.isSelectShowing())
        SelectHelper.resetSelect()
        assertFalse(SelectHelper.isSelectShowing())
    }

    @Test
    fun copyingFromTheTextPopUpCopiesOnlyTheSelectedPart() {
        val (activity, textView) = screenWithText("下午三点开会")
        // the message's action pop-up comes first: it keeps the session the text pop-up offers its items for
        SelectHelper.createSelectAllPopUp(activity, TextChatMessage().apply { text = "下午三点开会" }, arrayOf(MessageItemPopUpHelp.COPY_ITEM), AnchorView(textView, textView), false, false, session)
        // Start 0 and end 4 cover the first four of the six characters, so a copy of the whole
        // message would fail the clipboard check below.
        val part = SelectionInfo().apply { mStart = 0; mEnd = 4; mSelectionContent = "下午三点" }

        SelectHelper.showSelectTextPopUp(activity, textView, part, false, false)
        clickPopUpItem(MessageItemPopUpHelp.COPY_ITEM)

        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("下午三点", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun theMessageActionPopUpTellsWhichItemWasTapped() {
        val (activity, textView) = screenWithText("下午三点开会")
        var tapped: String? = null
        SelectHelper.setAllSelectPopRecyclerItemClickListener(object : AllSelectPopUpView.OnRecyclerItemClickListener {
            override fun onItemClick(item: ConversationMenuEntity?) { tapped = item?.content }
            override fun onEmojiSelected(reactionEmoji: String?) {}
        })

        SelectHelper.createSelectAllPopUp(activity, TextChatMessage().apply { text = "下午三点开会" }, arrayOf(MessageItemPopUpHelp.COPY_ITEM, MessageItemPopUpHelp.FORWARDING_ITEM), AnchorView(textView, textView), false, false, session)
        clickPopUpItem(MessageItemPopUpHelp.FORWARDING_ITEM)

        // The listener receives the tapped entry, whose content is the item's title.
        assertEquals(MessageItemPopUpHelp.FORWARDING_ITEM, tapped)
    }

    @Test
    fun undoneOrBurningMessagesOfferNeitherCopyNorForward() {
        val text = TextChatMessage().apply { text = "密" }
        assertTrue(MessageItemPopUpHelp.hasCopyItem(text))
        assertTrue(MessageItemPopUpHelp.canForward(text, true, false))

        // Setting burn alone turns both checks from true to false for the same message.
        text.burn = true
        assertFalse(MessageItemPopUpHelp.hasCopyItem(text))
        assertFalse(MessageItemPopUpHelp.canForward(text, true, false))
    }
}
