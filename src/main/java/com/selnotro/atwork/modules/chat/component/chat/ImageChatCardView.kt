/*
 * Shows an image message inside a card bubble. The ImageView is built in code and handed to
 * ImageChatViewRefreshUIPresenter through contentView, and the presenter draws the picture on
 * refresh. A tap puts this one message into ImageSwitchInChatActivity's static list and then
 * starts that activity.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IImageChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.ImageChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity

/** An image message's card: the picture (by ImageChatViewRefreshUIPresenter); a tap opens it full screen. */
class ImageChatCardView(context: Context) : FrameLayout(context), ChatCardView, IImageChatView {

    val ivContent = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    private val presenter: ImageChatViewRefreshUIPresenter

    override val cardView: View get() = this

    init {
        addView(ivContent)
        // ivContent is assigned by its initializer before this block runs, so contentView returns
        // the attached view from the moment the presenter exists.
        presenter = ImageChatViewRefreshUIPresenter(this)
    }

    override fun contentView(): ImageView = ivContent

    override fun accepts(message: ChatPostMessage) = message is ImageChatMessage

    override fun refresh(message: ChatPostMessage) {
        presenter.refreshItemView(message as ImageChatMessage)
    }

    override fun open(message: ChatPostMessage) {
        if (FilePermissionManager.noPermissionImageReceive(message, true)) return
        // The list is static and shared, so it is cleared first, leaving this message as its only
        // entry.
        ImageSwitchInChatActivity.sImageChatMessageList.clear()
        ImageSwitchInChatActivity.sImageChatMessageList.add(message)
        val intent = Intent(context, ImageSwitchInChatActivity::class.java)
            .putExtra("image_count", 0)
            .putExtra("DATA_HIDE_INDEX_POS_UI", true)
        context.startActivity(intent)
    }
}
