package com.selnotro.atwork.infrastructure.utils

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessageParser
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage

object MessageCovertUtil {

    /** The message in the JSON (as the server stores past messages), or null when it can't be read. */
    @JvmStatic
    fun covertJsonToMessageOffline(json: String?): PostTypeMessage? = try {
        json?.let { PostTypeMessageParser.parse(it) }
    } catch (e: Exception) {
        Logger.e("MessageCovertUtil", "parse failed: ${e.message}")
        null
    }
}
