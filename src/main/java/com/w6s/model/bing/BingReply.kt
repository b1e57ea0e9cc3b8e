package com.w6s.model.bing

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A reply to an urgent message. bingReplyRaw is the reply's own JSON, read according to
 * replyBingType ("text", "file", "image", "voice", or "opsRead" when someone read it).
 */
class BingReply(
    @SerializedName("id")
    var replyId: String? = null,

    @SerializedName("bing_id")
    var bingId: String = "",

    @SerializedName("type")
    var replyBingType: String = "text",

    @SerializedName("raw")
    var bingReplyRaw: String = "",

    @SerializedName("timestamp")
    var timestamp: Long = 0L,

    /**
     * Whether the login user may receive images from the replier.
     */
    var canReceiveImage: Boolean = true,

    /**
     * Made from the raw file or image reply the first time it is shown.
     */
    @Transient
    var bingAttachment: BingAttachment? = null
) : Serializable
