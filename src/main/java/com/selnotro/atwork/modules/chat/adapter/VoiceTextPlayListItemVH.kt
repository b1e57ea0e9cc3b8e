/*
 * Wraps a voice-text play list row; its root view must be a VoiceTextPlayListItemView, or the
 * constructor cast throws ClassCastException.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.modules.chat.component.translate.VoiceTextPlayListItemView

class VoiceTextPlayListItemVH (itemView :View) : BaseViewHolder(itemView){
    val voiceTextPlayItemView = itemView as VoiceTextPlayListItemView
}
