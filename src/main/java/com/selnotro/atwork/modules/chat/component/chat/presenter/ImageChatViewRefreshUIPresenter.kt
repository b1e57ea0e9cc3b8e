/*
 * Binds an image message to its view by fixing the content view to a 50dp square, then letting
 * ImageChatHelper load the image there with a square loading icon.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.modules.chat.component.chat.definition.IImageChatView
import com.selnotro.atwork.utils.ImageChatHelper

class ImageChatViewRefreshUIPresenter(private val imageChatView: IImageChatView) : IChatViewRefreshUIPresenter<ImageChatMessage>(imageChatView) {

    override fun refreshItemView(chatPostMessage: ImageChatMessage) {
        // Converted to pixels for the screen density and used for both width and height.
        val size = DensityUtil.dip2px(50f)
        ViewUtil.setSize(imageChatView.contentView(), size, size)
        ImageChatHelper.initImageContent(chatPostMessage, imageChatView.contentView(), R.mipmap.loading_icon_square, false)
    }
}
