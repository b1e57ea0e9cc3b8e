package com.selnotro.atwork.modules.chat.service

import com.google.gson.annotations.SerializedName

/** One chunk of a bot's stream in the old format: `data: {"status": 0, "result": {...}}`. */
class ChatStreamingContent(
    @SerializedName("status")
    val status: Int? = null,

    @SerializedName("result")
    val result: ChatStreamingContentResult? = null
)

/** What a chunk adds to the answer (or, once finished, the whole answer). */
data class ChatStreamingContentResult(
    @SerializedName("content")
    val content: String? = null,

    @SerializedName("finished")
    val finished: Boolean? = null
)

/** One chunk of a stream in the choices format: `data: {"choices": [{"delta": {...}, "finish_reason": "stop"}]}`. */
class ChatStreamingContentV2(
    @SerializedName("choices")
    val choices: List<ChatStreamingChoice>? = null
)

class ChatStreamingChoice(
    @SerializedName("delta")
    val delta: ChatStreamingContentStr = ChatStreamingContentStr(),

    @SerializedName("finish_reason")
    val finishStop: String? = null
)
