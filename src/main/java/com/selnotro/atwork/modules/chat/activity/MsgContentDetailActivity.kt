/*
 * Reads the TextChatMessage that getIntent stores under DATA_MESSAGE and shows its display text
 * from TextMsgHelper.getShowText in a selectable, scrollable TextView. onCreate builds the whole
 * view in code, so no layout is inflated.
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.util.TextMsgHelper
import com.selnotro.atwork.support.BaseActivity

/** The whole text of a text message on its own page; a tap on the text closes it. */
class MsgContentDetailActivity : BaseActivity() {

    lateinit var tvContent: TextView
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? cast leaves message null when the extra is missing or has another type, and the
        // text then falls back to an empty string.
        val message = intent.getSerializableExtra(DATA_MESSAGE) as? TextChatMessage
        tvContent = TextView(this).apply {
            setPadding(48, 48, 48, 48)
            textSize = 20f
            setTextIsSelectable(true)
            text = message?.let { TextMsgHelper.getShowText(it) } ?: ""
            setOnClickListener { finish() }
        }
        // The ScrollView lets text taller than the screen scroll. It holds only this one child.
        setContentView(ScrollView(this).apply { addView(tvContent) })
    }

    companion object {
        const val DATA_MESSAGE = "DATA_MESSAGE"

        @JvmStatic
        fun getIntent(context: Context, message: TextChatMessage): Intent =
            Intent(context, MsgContentDetailActivity::class.java).putExtra(DATA_MESSAGE, message)
    }
}
