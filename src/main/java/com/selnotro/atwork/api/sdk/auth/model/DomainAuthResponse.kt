package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The server's answer to a domain auth: its own signature, which the device checks. */
class DomainAuthResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: DomainAuthResult? = null
}

class DomainAuthResult(
    /** Hex of the server's signature, readable with its public key. */
    @SerializedName("signature")
    val signature: String = "",
    @SerializedName("timestamp")
    val timestamp: Long = 0,
    @SerializedName("nonce")
    val nonce: String = ""
)
