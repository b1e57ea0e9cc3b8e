package com.selnotro.atwork.modules.chat.component.chat.definition

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A chat item showing images with a comment. */
interface IAnnoImageChatView : IChatView {
    fun commentView(): TextView

    fun mediaContentView(): RecyclerView

    fun commentAndSomeStatusInfoView(): View
}
