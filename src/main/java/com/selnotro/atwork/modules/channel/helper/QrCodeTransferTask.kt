/*
 * Sends a QR code bitmap on as an image chat message by opening the transfer screen. Invoking it
 * does nothing when the bitmap is null. Otherwise it calls block with true, encodes the bitmap to
 * bytes, and saves them to the gallery. It then builds the message from the saved path, with those
 * bytes as thumbnails, and starts TransferMessageActivity with a one-message control action.
 */
package com.selnotro.atwork.modules.channel.helper

import android.content.Context
import android.graphics.Bitmap

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.utils.BitmapUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.saveImageToGalleryAndGetPath
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.w6s.ctxApp

import kotlinx.coroutines.CoroutineScope

internal class QrCodeTransferTask(
    private val qrBitmap: Bitmap?,
    private val block: (Boolean) -> Unit,
    private val context: Context,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        qrBitmap?.let {
            block.invoke(true)
            val thumbnails: ByteArray = BitmapUtil.Bitmap2Bytes(it, false)
            // A null path ends the task here, after block has already been called with true, so no
            // screen opens.
            val imagePath: String = saveImageToGalleryAndGetPath(context, thumbnails, null, false) ?: return
            val imageChatMessage: ImageChatMessage = ImageChatMessage.getImageChatMessageFromPath(imagePath)
            imageChatMessage.thumbnails = thumbnails
            TransferMessageControlAction().apply {
                sendMessageList = ListUtil.makeSingleList(imageChatMessage)
            }.run {
                context.startActivity(TransferMessageActivity.getIntent(ctxApp, this))
            }
        }
    }
}
