package com.selnotro.atwork.api.sdk.bing.requestJson

import com.google.gson.annotations.SerializedName

/** The raw JSON of an operation reply ("opsRead"): the user who did it. */
class BingOptReq(
    @SerializedName("opt_user_id")
    var optUserId: String = ""
)
