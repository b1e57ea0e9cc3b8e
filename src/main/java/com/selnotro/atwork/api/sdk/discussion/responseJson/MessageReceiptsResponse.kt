package com.selnotro.atwork.api.sdk.discussion.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** One member's receipt of a discussion message: who (to) and, once read, when. */
class MessageReceipt(
    @SerializedName("to")
    val to: String = "",
    @SerializedName("receipt_time")
    val receiptTime: Long? = null,
)

class MessageReceiptsResponse(
    @SerializedName("result")
    val result: List<MessageReceipt>? = null,
) : BasicResponseJSON()
