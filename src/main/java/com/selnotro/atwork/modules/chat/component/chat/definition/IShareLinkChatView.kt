package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.ImageView
import android.widget.TextView

/** A chat item showing a shared link: title, summary and cover. */
interface IShareLinkChatView : IChatView {
    fun titleView(): TextView

    fun summaryView(): TextView

    fun coverView(): ImageView
}
