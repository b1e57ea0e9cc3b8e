package com.selnotro.atwork.api.sdk.pin.model

import com.google.gson.annotations.SerializedName

/** Pins a message of a chat (owner): which message, of which type, in which domain. */
class PinMessageRequest(
    @SerializedName("owner_id")
    var ownerId: String = "",

    @SerializedName("domain_id")
    var domainId: String = "",

    @SerializedName("type")
    var type: String = "",

    @SerializedName("msg_id")
    var msgId: String = "",
)
