package com.selnotro.atwork.modules.pin.component

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage

/** Pinned view of an organisation invitation: its summary. */
class PinOrgInviteChatView(context: Context) : PinSummaryChatView(context) {

    fun setData(message: ShareChatMessage) {
        show("", message)
    }
}
