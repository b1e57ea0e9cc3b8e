/*
 * Supplies the pages of a view pager for chat voice input. Page 0 is a recording view and page 1
 * is a voice-to-text view, and the second page exists only when CustomerHelper.isSePro returns
 * false. Each page view is built once, stored in viewCacheMap and attached again on later
 * requests. The setters and onVoiceRecordedListener therefore reach a page only if they are set
 * before that page is first built.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.modules.chat.component.ChatVoiceView
import com.selnotro.atwork.modules.chat.component.translate.ChatInputTranslatePagerView
import com.selnotro.atwork.modules.chat.component.translate.ChatInputTranslateVoiceToText
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener

import java.util.HashMap

class ChatInputTranslateAdapter(private val context: Context): PagerAdapter() {


    /**
     * Holds page views keyed by position. Entries are never removed, so destroyItem only detaches
     * a view, and the same instance returns when its position is instantiated again.
     */
    val viewCacheMap = HashMap<Int, View>()


    private var sListener: ChatInputTranslatePagerView.OnVoiceTranslateListener? = null

    private var sChatInputListener: ChatDetailInputListener? = null

    /** Hears a finished recording of the voice page. */
    var onVoiceRecordedListener: ((file: java.io.File, durationSeconds: Int) -> Unit)? = null

    fun setSListener(sListener: ChatInputTranslatePagerView.OnVoiceTranslateListener?) {
        this.sListener = sListener
    }

    fun setSChatInputListener(sChatInputListener: ChatDetailInputListener?) {
        this.sChatInputListener = sChatInputListener
    }

    /**
     * When isSePro is true there is one page, so only the recording page at position 0 can be
     * reached; otherwise there are two.
     */
    override fun getCount() = if (CustomerHelper.isSePro(context)) {
        1
    } else {
        2
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return if(viewCacheMap.containsKey(position)){
            container.addView(viewCacheMap[position]!!)
            viewCacheMap[position]!!
        }else {

            val v = if (position == 0) {
                ChatVoiceView(context).apply {
                    setChatDetailInputListener(sChatInputListener)
                    // Copies the callback's current value, so assigning onVoiceRecordedListener
                    // afterwards does not reach this cached view.
                    onVoiceRecordedListener = this@ChatInputTranslateAdapter.onVoiceRecordedListener
                }
            } else {
                ChatInputTranslateVoiceToText(context).apply {
                    listener = sListener
                    chatInputListener = sChatInputListener
                }
            }

            viewCacheMap[position] = v
            container.addView(v)
            return v
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, viewObject: Any) {
        container.removeView(viewObject as View)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if(position == 0){
            context.getString(R.string.auth_record_name)
        }else {
            context.getString(R.string.voice_to_text)
        }
    }


    /**
     * POSITION_NONE makes the pager destroy and re-instantiate every page on notifyDataSetChanged,
     * which here just reattaches the cached views.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }


    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
