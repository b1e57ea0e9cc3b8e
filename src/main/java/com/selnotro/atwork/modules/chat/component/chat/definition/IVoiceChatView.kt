package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/** A chat item showing a voice message: its bubble, the playing icon and the duration. */
interface IVoiceChatView : IChatView {
    fun voiceBgFlView(): FrameLayout

    fun voiceView(): ImageView

    fun durationView(): TextView
}
