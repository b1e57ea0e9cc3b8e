/*
 * Runs the chat input's voice pager inside Robolectric and checks what its voice-to-text page does
 * to the input. open() hosts the pager in a bare FragmentActivity, with a listener that only logs
 * "send" and "clear" into calls. openVoiceToText first registers a fake recogniser with the
 * ServiceManager, then builds the pager and selects its second tab. touch sends raw MotionEvents
 * to that page's record button. Each UI step idles the main looper so posted work has run before
 * any assert. One test instead goes through the full chat screen against the test server, to see
 * page text arrive as a chat message.
 */
package com.selnotro.atwork.modules.chat.component.translate

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.ChatVoiceView
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.velbevan.workplus.v2t.api.IV2tRecognizeApi
import com.velbevan.workplus.v2t.api.NoEngineV2tRecognizeApi
import com.velbevan.workplus.v2t.api.V2TRecognizeListener
import com.xiaojinzi.component.impl.service.ServiceManager
import com.xiaojinzi.component.support.Callable
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The input's voice pager: a voice page and a voice-to-text page whose send and cancel drive the input. */
@RunWith(RobolectricTestRunner::class)
class ChatInputTranslatePagerViewTest {

    /**
     * Holds the input actions in call order; voiceToTextSendsOrClearsTheInput expects exactly send
     * followed by clear.
     */
    private val calls = ArrayList<String>()

    /**
     * The input listener handed to every pager built by open(); each callback only appends its
     * tag, so a test sees which input action a page button triggered.
     */
    private val input = object : ChatDetailInputListener {
        override fun sendCurrentText() { calls.add("send") }
        override fun clearCurrentText() { calls.add("clear") }
    }

    @After
    fun restoreTheRecogniser() {
        // ServiceManager registration is a global static call, and openVoiceToText replaces the
        // recogniser with a fake that echoes fixed text. Putting the engine-less recogniser back
        // after each test stops that fake from being resolved by later tests.
        ServiceManager.register(IV2tRecognizeApi::class.java, Callable<IV2tRecognizeApi> { NoEngineV2tRecognizeApi() })
    }

    private fun open(): ChatInputTranslatePagerView {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The attribute set is empty, so the pager starts from its defaults.
        val pager = ChatInputTranslatePagerView(activity, Robolectric.buildAttributeSet().build())
        // The listener is set before the pager is attached to the activity; the second argument is
        // passed as null.
        pager.setListener(input, null)
        activity.setContentView(pager)
        // Idling lets the pager finish its posted setup, so its tabs and ViewPager children exist
        // before tests read them.
        shadowOf(Looper.getMainLooper()).idle()
        return pager
    }

    /** The voice-to-text page, with a recogniser that hears [heard] when it is stopped. */
    private fun openVoiceToText(heard: String): ChatInputTranslateVoiceToText {
        // Delegating to NoEngineV2tRecognizeApi keeps every other recogniser method and overrides
        // only start and stop. Start just stores the listener. Stop at once reports heard as a
        // final result (the true flag). Ending a recording therefore always yields heard, which
        // lets a test control what recognition produced.
        val recogniser = object : IV2tRecognizeApi by NoEngineV2tRecognizeApi() {
            var listener: V2TRecognizeListener? = null
            override fun startRecognize(context: Context, params: Map<String, String>, listener: V2TRecognizeListener) { this.listener = listener }
            override fun stopRecognize() { listener?.onResults(heard, true) }
        }
        // The fake is registered before open() builds the pager.
        ServiceManager.register(IV2tRecognizeApi::class.java, Callable<IV2tRecognizeApi> { recogniser })
        val pager = open()
        // Tab 1 is the voice-to-text page; tab 0 is the voice page, as
        // theTabsAreVoiceAndVoiceToText checks.
        pager.binding.tlChatTranslate.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        // The ViewPager's children are searched by type rather than by position. single() fails
        // the test if no voice-to-text page, or more than one, is attached.
        return (0 until pager.binding.vpMore.childCount).map { pager.binding.vpMore.getChildAt(it) }
            .filterIsInstance<ChatInputTranslateVoiceToText>().single()
    }

    private fun touch(page: ChatInputTranslateVoiceToText, action: Int, y: Float) {
        // Down time and event time are both 0, x is fixed at 5 and meta state is 0. Only y changes
        // between calls, and y is what the cancel gesture reads. The event goes straight to
        // ivRecord, not through its parents.
        page.binding.ivRecord.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5f, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theInputsVoiceButtonOpensThePagerAndRecognisedTextIsSentToTheChat() {
        // The server is stopped in finally, so a failed assert does not leave it running for other
        // tests.
        val server = startStubServer()
        try {
            signInAs(server)
            // The session singleton is cleared first, so sessions from earlier tests cannot change
            // which chat the activity shows.
            ChatSessionDataWrap.getInstance().clearSessionData()
            val peer = server.store().userByLoginName("lina")
            val activity = Robolectric.buildActivity(ChatDetailActivity::class.java,
                ChatDetailActivity.getIntent(RuntimeEnvironment.getApplication(), peer.id)).setup().get()
            val fragment = activity.fragment as ChatDetailFragment
            val input = fragment.chatInputView

            // The voice button toggles the pager. This click shows it, and the click after the
            // send hides it again.
            input.binding.ivChatVoice.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.VISIBLE, input.voicePagerView.visibility)
            input.voicePagerView.binding.tlChatTranslate.getTabAt(1)!!.select()
            shadowOf(Looper.getMainLooper()).idle()
            val page = (0 until input.voicePagerView.binding.vpMore.childCount).map { input.voicePagerView.binding.vpMore.getChildAt(it) }
                .filterIsInstance<ChatInputTranslateVoiceToText>().single()

            // what recognition wrote into the page
            page.binding.etTranslateText.setText("明天上午开会")
            // Send should carry the page's text through the input to the fragment. The fragment's
            // last message then has to be a TextChatMessage with exactly that text.
            page.binding.tvSend.performClick()

            assertEquals("明天上午开会", (fragment.messages.last() as TextChatMessage).text)
            input.binding.ivChatVoice.performClick()
            assertEquals(View.GONE, input.voicePagerView.visibility)
        } finally {
            // The singleton is cleared again on the way out, even when an assert failed.
            ChatSessionDataWrap.getInstance().clearSessionData()
            server.stop()
        }
    }

    @Test
    fun theTabsAreVoiceAndVoiceToText() {
        val pager = open()
        val tabs = pager.binding.tlChatTranslate
        // Exactly two tabs. Their titles are compared with string resources rather than literals,
        // so the check holds in any locale.
        assertEquals(2, tabs.tabCount)
        assertEquals(pager.context.getString(R.string.auth_record_name), tabs.getTabAt(0)!!.text.toString())
        assertEquals(pager.context.getString(R.string.voice_to_text), tabs.getTabAt(1)!!.text.toString())
        // The first ViewPager child is the voice recording view.
        assertTrue(pager.binding.vpMore.getChildAt(0) is ChatVoiceView)
    }

    @Test
    fun voiceToTextSendsOrClearsTheInput() {
        val pager = open()
        pager.binding.tlChatTranslate.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val page = (0 until pager.binding.vpMore.childCount).map { pager.binding.vpMore.getChildAt(it) }
            .filterIsInstance<ChatInputTranslateVoiceToText>().single()
        // Selecting tab 1 also moved the ViewPager to item 1, so tabs and pages stay in step.
        assertEquals(1, pager.binding.vpMore.currentItem)

        // The send button is made visible before the click. The asserts below then check that send
        // and cancel both leave it, and the cancel button, hidden.
        page.binding.tvSend.visibility = View.VISIBLE
        page.binding.tvSend.performClick()
        page.binding.tvCancel.performClick()

        // Send must reach sendCurrentText and cancel must reach clearCurrentText, once each and in
        // that order.
        assertEquals(listOf("send", "clear"), calls)
        assertEquals(View.GONE, page.binding.tvSend.visibility)
        assertEquals(View.GONE, page.binding.tvCancel.visibility)
    }

    @Test
    fun slidingIntoCancelModeTintsTheTrashWithItsColour() {
        val page = openVoiceToText("明天上午开会")
        // A press at y=5 lands inside the record button and starts recording through the fake
        // recogniser.
        touch(page, MotionEvent.ACTION_DOWN, 5f)
        val trash = page.recordFragment.binding.flTrash
        // The trash background is replaced with a fresh GradientDrawable whose colour can be read
        // back. The assert below only holds if the page tints this background rather than setting
        // a new one.
        trash.background = GradientDrawable()
        // Moving to y=-10000 puts the finger far above the button, well past any cancel distance,
        // so the page enters cancel mode.
        touch(page, MotionEvent.ACTION_MOVE, -10000f)

        // The tint is read as the default colour of the drawable's ColorStateList and must equal
        // the skin_color_f0f3f5 resource.
        assertEquals(ContextCompat.getColor(page.context, R.color.skin_color_f0f3f5), (trash.background as GradientDrawable).color!!.defaultColor)
    }

    @Test
    fun liftingTheFingerInCancelModeDropsWhatWasHeard() {
        val page = openVoiceToText("明天上午开会")
        touch(page, MotionEvent.ACTION_DOWN, 5f)
        touch(page, MotionEvent.ACTION_MOVE, -10000f)
        // Releasing in cancel mode stops the recogniser, and the fake then delivers its heard text
        // anyway.
        touch(page, MotionEvent.ACTION_UP, -10000f)
        // Advancing the main looper by one second runs work posted with a delay after the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // Although the recogniser reported a result, the text field must end empty.
        assertEquals("", page.binding.etTranslateText.text.toString())
    }
}
