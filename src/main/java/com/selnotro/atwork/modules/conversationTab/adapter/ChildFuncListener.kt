package com.selnotro.atwork.modules.conversationTab.adapter

import android.widget.ImageView
import com.selnotro.atwork.modules.chat.data.SearchMessageItemData

/** The actions of one file row of a conversation's file tab: its "more" menu and jumping to its message in the chat. */
interface ChildFuncListener {
    fun itemMore(view: ImageView, item: SearchMessageItemData)

    fun posMessage(item: SearchMessageItemData)
}
