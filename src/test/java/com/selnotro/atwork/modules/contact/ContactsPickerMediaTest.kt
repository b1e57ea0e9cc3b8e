/*
 * Runs real screens against a stub server with the demo user logged in: the contacts tab's
 * organisation tree and a colleague's card, the people picker used when creating a channel, a
 * received video played and moved to a float window, and voice to text in the chat input. Every
 * screen is opened through open, which keeps its controller so tearDown can close them all. setUp
 * and tearDown also clear the chat session data, and setUp empties the chosen-contacts list and
 * drops the tree's stored view model. Asynchronous work is awaited with idleUntil. Robolectric
 * only records a started activity, so each test reads the intent with nextStarted or the shadow
 * and opens the next screen itself.
 */
package com.selnotro.atwork.modules.contact

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.channel.adapter.ChannelUserListBaseAdapter
import com.selnotro.atwork.modules.channel.ui.activity.NewChannelActivity
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.translate.ChatInputTranslateVoiceToText
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.modules.contact.activity.EmployeeTreeActivity
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.fragment.ContactTabFragment
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import com.velbevan.workplus.module.contact.fragment.CheckSelectedContactsFragment
import com.velbevan.workplus.module.contact.fragment.EmployeeTreeFragmentV2
import com.velbevan.workplus.v2t.api.NoEngineV2tRecognizeApi
import com.velbevan.workplus.video.NormalPlentifulCoreGSYVideoPlayer
import com.velbevan.workplus.video.ui.activity.PlentifulPlayerActivity
import com.velbevan.workplus.video.ui.component.FloatPlentifulPlayerView
import com.velbevan.workplus.video.util.floatUtil.FloatWindow
import org.robolectric.shadows.ShadowSettings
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The organisation tree from the contacts tab, the people picker, a video message and voice to text. */
@RunWith(RobolectricTestRunner::class)
class ContactsPickerMediaTest {

    /**
     * Started anew in setUp and stopped in tearDown; openChat and the video test read users from
     * its store.
     */
    private lateinit var server: StubServer
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Controllers of every screen opened through open, kept so tearDown can close them.
     */
    private val opened = ArrayList<org.robolectric.android.controller.ActivityController<out Activity>>()

    /** Opens the screen; it is closed for good after the test (the tree's shared view model goes with it). */
    private fun <A : Activity> open(type: Class<A>, intent: Intent?): A =
        Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }.get()

    @Before
    fun setUp() {
        server = startStubServer()
        loginDemoUser(context)
        // SelectedContactList is used without an instance, so it is emptied before each test; the
        // picker test expects exactly one chosen person.
        SelectedContactList.clear()
        ChatSessionDataWrap.getInstance().clearSessionData()
        // a tree an earlier test left open keeps its shared view model: this test's tree starts anew
        com.selnotro.atwork.infrastructure.vm.vmStores.remove("EmployeeTree")
    }

    @After
    fun tearDown() {
        // Closes screens newest first; runCatching lets the rest close even if one of them throws
        // while pausing, stopping or destroying.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        ChatSessionDataWrap.getInstance().clearSessionData()
        server.stop()
    }

    /** The list's row that shows [text]. */
    private fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in visibleTexts(it) }

    @Test
    fun theContactsTabsTreeListsColleaguesAndATapOpensTheCard() {
        val main = open(MainActivity::class.java, MainActivity.getMainActivityIntent(context, false))
        val bar = main.binding.homeTabLayout
        // Waits for the bottom bar to add the contacts tab, then taps it.
        idleUntil { (0 until bar.childCount).any { (bar.getChildAt(it) as? ItemHomeTabView)?.tvTitle?.text == "通讯录" } }
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { (it as? ItemHomeTabView)?.tvTitle?.text == "通讯录" }.performClick()
        // The organisation entry is found by its TAG_ORG tag once the contacts tab's fragment has
        // shown it.
        idleUntil { main.window.decorView.findViewWithTag<TextView>(ContactTabFragment.TAG_ORG) != null }
        main.window.decorView.findViewWithTag<TextView>(ContactTabFragment.TAG_ORG).performClick()

        // The tap only records the intent; the tree screen is opened from it here.
        val tree = open(EmployeeTreeActivity::class.java, main.nextStarted())
        val list = tree.findViewById<RecyclerView>(R.id.rv_employee_tree)
        // Waits until the tree has rows for both stub-server colleagues.
        idleUntil { list.childCount > 0 && visibleTexts(list).containsAll(listOf("李娜", "王芳")) }
        // browsing: the tree's own title bar shows
        assertEquals(View.VISIBLE, tree.findViewById<View>(R.id.title_bar_employee_tree).visibility)

        row(list, "李娜").performClick()
        var card: Intent? = null
        // The intent is assigned inside the condition, so the loop ends holding the first started
        // one.
        idleUntil { card = tree.nextStarted(); card != null }
        assertEquals(PersonalInfoActivity::class.java.name, card!!.component!!.className)
    }

    @Test
    fun thePickerIsTheTreeWithTheChosenList() {
        val channel = open(NewChannelActivity::class.java, null)
        val grid = channel.findViewById<GridView>(R.id.gridMembers)
        // Tapping the grid's add cell, at the adapter's addPosition, starts the picker for a
        // result.
        grid.performItemClick(null, (grid.adapter as ChannelUserListBaseAdapter).addPosition, 0)
        val started = shadowOf(channel).nextStartedActivityForResult
        assertEquals(UserSelectActivity::class.java.name, started.intent.component!!.className)

        // The picker gets the very intent the channel screen sent.
        val picker = open(UserSelectActivity::class.java, started.intent)
        assertTrue(picker.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is EmployeeTreeFragmentV2)
        val list = picker.findViewById<RecyclerView>(R.id.rv_employee_tree)
        idleUntil { list.childCount > 0 && "李娜" in visibleTexts(list) }
        // picking: the host's title bar replaces the tree's own
        assertEquals(View.GONE, picker.findViewById<View>(R.id.title_bar_employee_tree).visibility)
        row(list, "李娜").performClick()
        // Tapping a colleague in the tree adds one person to the picker's selected list, and its
        // counter label then shows a count of 1.
        idleUntil { picker.selectedList.size == 1 }
        assertEquals("已选择(1)", picker.selectedView.text.toString())

        // Tapping the counter puts CheckSelectedContactsFragment in the container; the idle lets
        // that transaction run.
        picker.selectedView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val chosen = picker.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as CheckSelectedContactsFragment
        val chosenList = chosen.requireView().findViewById<RecyclerView>(R.id.rv_select_contacts)
        idleUntil { chosenList.childCount == 1 }
        assertTrue(visibleTexts(chosenList).toString(), "李娜" in visibleTexts(chosenList))
        // its OK goes back to the tree, the picker stays
        chosen.requireView().findViewById<View>(R.id.btn_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(picker.isFinishing)
        assertTrue(picker.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is EmployeeTreeFragmentV2)

        // Confirming finishes the picker at once; its result is then handed to the channel screen
        // by hand, and the member count there reads 1.
        picker.confirmView.performClick()
        assertTrue(picker.isFinishing)
        shadowOf(channel).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1", channel.findViewById<TextView>(R.id.tvMembers).text.toString())
    }

    /**
     * Opens a single chat with the stub server's lina user and returns the screen's fragment.
     */
    private fun openChat(): ChatDetailFragment {
        val peer = server.store().userByLoginName("lina")
        val activity = open(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(context, peer.id))
        return activity.fragment as ChatDetailFragment
    }

    @Test
    fun aVideoMessagesTapPlaysItInThePlayerThatFloats() {
        val fragment = openChat()
        // A received video from lina to the demo user; deliveryId is what the float player later
        // reports as its play id.
        val video = MicroVideoChatMessage().apply {
            deliveryId = "video-1"
            mediaId = "media-video-1"
            from = server.store().userByLoginName("lina").id
            to = server.store().userByLoginName(stubserver.Store.DEMO_USERNAME).id
            chatSendType = ChatSendType.RECEIVER
        }
        // Delivery is asynchronous, so the test waits until the fragment's message list holds the
        // very same object.
        ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(video)
        idleUntil { video in fragment.messages }
        // the video's row as the chat list binds it
        val adapter = fragment.adapter
        val position = fragment.messages.indexOf(video)
        // The row is built with the view type the adapter gives that position, then bound, so the
        // click goes to the video row's own handler.
        val row = adapter.createViewHolder(fragment.recyclerView, adapter.getItemViewType(position))
        adapter.bindViewHolder(row, position)
        row.itemView.performClick()

        // The tap only records the player intent; the player is opened from it.
        val started = fragment.requireActivity().nextStarted()!!
        assertEquals(PlentifulPlayerActivity::class.java.name, started.component!!.className)
        val player = open(PlentifulPlayerActivity::class.java, started)
        assertTrue(player.videoPlayer is NormalPlentifulCoreGSYVideoPlayer)

        // its float button: the player goes on in the float window, the page closes
        ShadowSettings.setCanDrawOverlays(true)
        player.videoPlayer.findViewById<View>(R.id.iv_float_in).performClick()
        idleUntil { FloatWindow.get() != null }
        val float = FloatWindow.get().view as FloatPlentifulPlayerView
        // The float player carries on with the same message: its play id is the deliveryId set
        // above, not the mediaId.
        assertEquals("video-1", float.videoPlayer.mediaRouteAction!!.playId)
        assertTrue(FloatWindow.get().isShowing && player.isFinishing)
        // Releases the float player so it does not outlive the test.
        float.releaseAndDestroy()
    }

    @Test
    fun holdingTheVoiceToTextButtonAnswersThatRecognitionIsNotAvailable() {
        // Opens the voice panel, selects its second tab and finds the voice-to-text page among the
        // pager's attached children; single fails unless there is exactly one.
        val input = openChat().chatInputView
        input.binding.ivChatVoice.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        input.voicePagerView.binding.tlChatTranslate.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val page = (0 until input.voicePagerView.binding.vpMore.childCount).map { input.voicePagerView.binding.vpMore.getChildAt(it) }
            .filterIsInstance<ChatInputTranslateVoiceToText>().single()

        // Only ACTION_DOWN at (5, 5) is sent, as a press that is still held; the answer is a toast
        // with NoEngineV2tRecognizeApi.NOT_AVAILABLE.
        page.binding.ivRecord.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(NoEngineV2tRecognizeApi.NOT_AVAILABLE, ShadowToast.getTextOfLatestToast())
    }
}
