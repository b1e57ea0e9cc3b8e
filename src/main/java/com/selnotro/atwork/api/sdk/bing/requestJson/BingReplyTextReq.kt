package com.selnotro.atwork.api.sdk.bing.requestJson

import com.google.gson.annotations.SerializedName

/** A text reply. */
class BingReplyTextReq(
    @SerializedName("content")
    var content: String = ""
) : BasicBingReplyReq("text")
