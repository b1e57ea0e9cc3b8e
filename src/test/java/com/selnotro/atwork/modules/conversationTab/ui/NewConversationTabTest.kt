/*
 * Checks NewConversationTabActivity for a Discussion session: each test opens the screen through a
 * throwaway host, fills the tab name and address, and taps the title bar's right text. Results are
 * read back from the server with ConversationTabManager.queryConversationTabList, not from the
 * screen. setUp clears conversationTabMapDataCache, so a tab list cached by an earlier test cannot
 * answer that query. The last test also opens ConversationTabBottomPopDialog and checks that its
 * add row leads back to the new tab screen.
 */
package com.selnotro.atwork.modules.conversationTab.ui

import android.content.Context
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.conversationTab.ConversationTab
import com.selnotro.atwork.modules.conversationTab.component.ConversationTabBottomPopDialog
import com.selnotro.atwork.modules.conversationTab.service.ConversationTabManager
import com.selnotro.atwork.visibleTexts
import com.selnotro.atwork.modules.conversationTab.ui.activity.NewConversationTabActivity
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The new link tab screen of a chat, opened as the tab dialog's add row opens it. */
@RunWith(RobolectricTestRunner::class)
class NewConversationTabTest {

    private lateinit var server: StubServer
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Every test uses this one session id, so tabs saved by the screen are found by serverTabs
     * under the same id.
     */
    private val session = Session("discussion-tabs", SessionType.Discussion)

    @Before
    fun setUp() {
        server = startStubServer()
        signInAs(server)
        // Cleared after sign-in so that the next query goes to the server instead of returning an
        // earlier test's tabs.
        ConversationTabManager.conversationTabMapDataCache.clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The arguments after the session are empty strings and null. The intent the host fires is
     * captured with nextStarted and replayed into a real activity, so the screen sees exactly what
     * startActivity put in.
     */
    private fun openNewTab(): FragmentActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        NewConversationTabActivity.startActivity(host, session, "", null, "")
        return Robolectric.buildActivity(NewConversationTabActivity::class.java, host.nextStarted()).setup().get()
    }

    /**
     * Asks the server for the session's tabs and waits on the done flag. Each remaining tab
     * becomes a title paired with the value of its "url" setting, or null when it has none.
     */
    private fun serverTabs(): List<Pair<String?, String?>> {
        var answer: ConversationTab? = null
        var done = false
        ConversationTabManager.queryConversationTabList(context, session) { answer = it; done = true }
        idleUntil { done }
        // leaving out the tabs a conversation starts with (pins, files, documents)
        return answer!!.tabSettings.tabs.filter { it.id !in setOf("pin", "file", "doc") }.map { tab -> tab.title to tab.settings.firstOrNull { it.key == "url" }?.value }
    }

    @Test
    fun aNamedLinkTabIsSaved() {
        val activity = openNewTab()
        activity.findViewById<EditText>(R.id.et_tab_name).setText("周报")
        activity.findViewById<EditText>(R.id.et_edit_tab_name).setText("https://example.com/weekly")
        activity.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()
        // The screen finishes only after saving. Waiting on isFinishing makes sure the save
        // reached the server before serverTabs reads it back.
        idleUntil { activity.isFinishing }

        assertEquals(listOf("周报" to "https://example.com/weekly"), serverTabs())
    }

    @Test
    fun anAddressThatIsNoWebAddressIsRefused() {
        val activity = openNewTab()
        activity.findViewById<EditText>(R.id.et_tab_name).setText("周报")
        // The address is plain text with no scheme or host, which the screen must refuse.
        activity.findViewById<EditText>(R.id.et_edit_tab_name).setText("不是网址")
        activity.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()
        // A refusal has no async step to wait for, so the main looper is idled once before
        // checking that the screen stayed open and no tab reached the server.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(activity.isFinishing)
        assertTrue(serverTabs().isEmpty())
    }

    @Test
    fun theTabDialogDrawsTheTabsAndItsAddRowOpensANewTab() {
        val activity = openNewTab()
        activity.findViewById<EditText>(R.id.et_tab_name).setText("周报")
        activity.findViewById<EditText>(R.id.et_edit_tab_name).setText("https://example.com/weekly")
        activity.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()
        idleUntil { activity.isFinishing }
        // Exactly one tab beyond the defaults exists before the dialog opens.
        assertEquals(1, serverTabs().size)

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The dialog gets its own fresh host, so the activity its add row starts can be read from
        // that host alone.
        val dialog = ConversationTabBottomPopDialog.showDialog(host, session, null)
        val list = dialog.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_tabs)
        // the new tab beside the chat's default ones
        idleUntil { "周报" in visibleTexts(list) }
        val add = dialog.findViewById<TextView>(R.id.tv_add_tab)
        // The add row's label is the new_conversation_tab_title string resource.
        assertEquals(context.getString(R.string.new_conversation_tab_title), add.text.toString())
        add.performClick()
        assertEquals(NewConversationTabActivity::class.java.name, host.nextStarted()!!.component!!.className)
    }
}
