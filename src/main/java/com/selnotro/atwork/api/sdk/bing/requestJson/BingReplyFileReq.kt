package com.selnotro.atwork.api.sdk.bing.requestJson

import com.google.gson.annotations.SerializedName

/** A file reply: the uploaded file's media id, name and size in bytes. */
class BingReplyFileReq(
    @SerializedName("media_id")
    var mediaId: String = "",

    @SerializedName("name")
    var name: String = "",

    @SerializedName("size")
    var size: Long = 0L
) : BasicBingReplyReq("file")
