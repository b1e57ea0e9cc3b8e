/*
 * Inflates the emojicon library's item layout into this LinearLayout and keeps its
 * EmojiconTextView. showEmoji sets that view's text directly, so a null emoji leaves it showing
 * nothing.
 */
package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.rockerhieu.emojicon.EmojiconTextView
import com.rockerhieu.emojicon.R

class ChatPopEmojiItem : LinearLayout {
    private val vEmojiIcon: EmojiconTextView

    constructor(context: Context) : super(context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.emojicon_item, this)
        vEmojiIcon = view.findViewById(R.id.emojicon_icon)
    }

    fun showEmoji(emoji: String?) {
        vEmojiIcon.text = emoji
    }
}
