package com.selnotro.atwork.modules.media

import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage
import com.selnotro.atwork.utils.ImageCacheHelper

/** One media item a message refers to: its id on the media server, where to fetch it, and the message it belongs to. */
class Media(val mediaId: String, val url: String, val messageId: String) {

    companion object {
        @JvmStatic
        fun produceMedia(message: HasMediaChatPostMessage, mediaId: String): Media =
            Media(mediaId, ImageCacheHelper.getMediaUrl(mediaId), message.deliveryId)
    }
}
