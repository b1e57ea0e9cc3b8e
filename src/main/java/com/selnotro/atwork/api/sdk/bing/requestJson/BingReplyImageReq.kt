package com.selnotro.atwork.api.sdk.bing.requestJson

import com.google.gson.annotations.SerializedName

/** An image reply: the uploaded image's media id. */
class BingReplyImageReq(
    @SerializedName("media_id")
    var mediaId: String = ""
) : BasicBingReplyReq("image")
