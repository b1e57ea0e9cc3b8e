/*
 * Hosts a tab strip linked to a pager that cannot be swiped, whose pages come from a
 * ChatInputTranslateAdapter created during init. Listeners passed to setListener are stored here
 * and forwarded to the adapter. The adapter is built before any caller can set them, so its voice
 * listener is null until setListener runs. dismissRecordingDialog reads the adapter's cached page
 * at index 0 and, if it is a ChatVoiceView, closes its recording dialog.
 */
package com.selnotro.atwork.modules.chat.component.translate

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace
import com.selnotro.atwork.databinding.ChatInputTranslatePagerBinding
import com.selnotro.atwork.modules.chat.adapter.ChatInputTranslateAdapter
import com.selnotro.atwork.modules.chat.component.ChatVoiceView
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener

class ChatInputTranslatePagerView(private val context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    var listener: OnVoiceTranslateListener? = null
    var sChatInputListener: ChatDetailInputListener? = null

    private var translatePager: ChatInputTranslateAdapter? = null

    val binding: ChatInputTranslatePagerBinding = inflate(ChatInputTranslatePagerBinding::inflate)

    /**
     * Updates both the stored fields and the existing adapter, so listeners set after init reach
     * the pages.
     */
    fun setListener(chatDetailInputListener: ChatDetailInputListener, voiceListener: OnVoiceTranslateListener?) {
        sChatInputListener = chatDetailInputListener
        translatePager?.setSChatInputListener(chatDetailInputListener)
        listener = voiceListener
        translatePager?.setSListener(voiceListener)
    }

    init {
        initView()

    }

    private fun initView() {
        translatePager = ChatInputTranslateAdapter(context)
        translatePager!!.setSListener(listener)
        binding.vpMore.adapter = translatePager
        // Pages change only through the tabs linked on the next line.
        binding.vpMore.setCanScroll(false)
        binding.tlChatTranslate.setupWithViewPager(binding.vpMore)

        for (i in 0 until binding.tlChatTranslate.tabCount) {
            // 设置 tab 字体
            runCatching {
                (binding.tlChatTranslate.getTabAt(i)?.view?.getChildAt(1) as TextView).setAppTypeFace()
            }

            // The strip's first child holds one view per tab; each tab view gets 15 px left and
            // right margins, since setMargins takes pixels.
            val tabView = (binding.tlChatTranslate.getChildAt(0) as ViewGroup).getChildAt(i)
            (tabView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(15, 0, 15, 0)
            tabView.requestLayout()
        }
    }

    interface OnVoiceTranslateListener

    fun dismissRecordingDialog() {
        (translatePager?.viewCacheMap?.get(0) as? ChatVoiceView)?.dismissRecordingDialog()
    }

}
