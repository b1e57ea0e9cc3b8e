package com.selnotro.atwork.api.sdk.bing.requestJson

import com.google.gson.annotations.SerializedName

/** A voice reply: the uploaded recording's media id and its length in seconds. */
class BingReplyVoiceReq(
    @SerializedName("media_id")
    var mediaId: String = "",

    @SerializedName("duration")
    var duration: Int = 0
) : BasicBingReplyReq("voice")
