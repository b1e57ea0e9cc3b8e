package com.selnotro.atwork.modules.chat.component.translate

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.ChatVoiceView
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener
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

    private val calls = ArrayList<String>()

    private val input = object : ChatDetailInputListener {
        override fun sendCurrentText() { calls.add("send") }
        override fun clearCurrentText() { calls.add("clear") }
    }

    private fun open(): ChatInputTranslatePagerView {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val pager = ChatInputTranslatePagerView(activity, Robolectric.buildAttributeSet().build())
        pager.setListener(input, null)
        activity.setContentView(pager)
        shadowOf(Looper.getMainLooper()).idle()
        return pager
    }

    @Test
    fun theTabsAreVoiceAndVoiceToText() {
        val pager = open()
        val tabs = pager.binding.tlChatTranslate
        assertEquals(2, tabs.tabCount)
        assertEquals(pager.context.getString(R.string.auth_record_name), tabs.getTabAt(0)!!.text.toString())
        assertEquals(pager.context.getString(R.string.voice_to_text), tabs.getTabAt(1)!!.text.toString())
        assertTrue(pager.binding.vpMore.getChildAt(0) is ChatVoiceView)
    }

    @Test
    fun voiceToTextSendsOrClearsTheInput() {
        val pager = open()
        pager.binding.tlChatTranslate.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val page = (0 until pager.binding.vpMore.childCount).map { pager.binding.vpMore.getChildAt(it) }
            .filterIsInstance<ChatInputTranslateVoiceToText>().single()
        assertEquals(1, pager.binding.vpMore.currentItem)

        page.binding.tvSend.visibility = View.VISIBLE
        page.binding.tvSend.performClick()
        page.binding.tvCancel.performClick()

        assertEquals(listOf("send", "clear"), calls)
        assertEquals(View.GONE, page.binding.tvSend.visibility)
        assertEquals(View.GONE, page.binding.tvCancel.visibility)
    }
}
