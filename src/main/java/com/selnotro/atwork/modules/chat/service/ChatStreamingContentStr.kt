/*
 * Gson model for streamed chat text, read from the JSON "content" key.
 */
package com.selnotro.atwork.modules.chat.service

import com.google.gson.annotations.SerializedName

data class ChatStreamingContentStr(
    @SerializedName("content")
    val content: String? = null
)
