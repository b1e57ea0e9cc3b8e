package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.ImageView

/** A chat item showing an image message. */
interface IImageChatView : IChatView {
    fun contentView(): ImageView
}
