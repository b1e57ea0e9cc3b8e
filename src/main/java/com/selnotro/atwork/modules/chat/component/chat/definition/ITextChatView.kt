package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.TextView

/** A chat item showing a message as text. */
interface ITextChatView : IChatView {
    fun contentView(): TextView
}
