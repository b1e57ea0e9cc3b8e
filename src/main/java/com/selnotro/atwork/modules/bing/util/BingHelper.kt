package com.selnotro.atwork.modules.bing.util

import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage

object BingHelper {

    /** The id of the bing a message is about: a notice's "bing_id"; "" when it names none. */
    @JvmStatic
    fun getBingId(message: PostTypeMessage?): String =
        ((message as? NotifyPostMessage)?.mBody?.get("bing_id") as? String) ?: ""
}
