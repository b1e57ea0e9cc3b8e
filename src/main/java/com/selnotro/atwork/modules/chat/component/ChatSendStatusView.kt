package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** Beside the login user's message: "发送中" while it is sent, "发送失败" when it wasn't; nothing once sent. */
class ChatSendStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun refresh(message: ChatPostMessage) {
        val status = when (message.chatStatus) {
            ChatStatus.Sending -> "发送中"
            ChatStatus.Not_Send -> "发送失败"
            else -> null
        }
        visibility = if (status == null) View.GONE else View.VISIBLE
        text = status ?: ""
    }
}
