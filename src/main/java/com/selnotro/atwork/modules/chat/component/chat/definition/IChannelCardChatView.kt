package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.ImageView
import android.widget.TextView

/** A chat item showing a shared channel card: its cover, name and member count line. */
interface IChannelCardChatView : IChatView {
    fun coverView(): ImageView

    fun titleView(): TextView

    fun secondTitleView(): TextView
}
