/*
 * Shows a file message inside a card bubble. ChatCardBinder creates this card for a
 * FileTransferChatMessage, refresh passes the message to the embedded ChatFileItemView, and open
 * shows FileStatusFragment for it over the hosting activity.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager

/** A file message's card: its file line; a tap opens the file dialog (download, open). */
class FileChatCardView(context: Context) : FrameLayout(context), ChatCardView {

    val fileItemView = ChatFileItemView(context)

    override val cardView: View get() = this

    init {
        addView(fileItemView)
    }

    override fun accepts(message: ChatPostMessage) = message is FileTransferChatMessage

    override fun refresh(message: ChatPostMessage) {
        fileItemView.refreshFileItem(message as FileTransferChatMessage)
    }

    override fun open(message: ChatPostMessage) {
        // The dialog needs a FragmentActivity's fragment manager, so with any other context the
        // tap does nothing.
        val activity = context as? FragmentActivity ?: return
        // When FilePermissionManager returns true for this message, no dialog is shown.
        if (FilePermissionManager.noPermissionImageReceive(message, true)) return
        FileStatusFragment().apply {
            // The cast holds because ChatCardBinder keeps this card only for messages it accepts.
            initBundle(message.contextChatId, message as FileTransferChatMessage, null)
        }.show(activity.supportFragmentManager, "FILE_STATUS")
    }
}
