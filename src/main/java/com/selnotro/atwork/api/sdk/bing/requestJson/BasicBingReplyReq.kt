package com.selnotro.atwork.api.sdk.bing.requestJson

import com.google.gson.annotations.SerializedName

/**
 * The body of a reply to a bing, as it is sent and as the server keeps it (a reply's raw JSON).
 * [type] is "text", "file", "image" or "voice"; [metadata] says who replied ("user_id",
 * "domain_id", "username", "avatar", "my_name", "my_avatar").
 */
open class BasicBingReplyReq(
    @SerializedName("type")
    var type: String = "text",

    @SerializedName("metadata")
    var metadata: MutableMap<String, Any?> = hashMapOf()
)
