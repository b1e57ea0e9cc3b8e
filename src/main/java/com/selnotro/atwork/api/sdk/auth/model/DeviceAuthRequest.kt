package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName

/**
 * A signed request for the device secret; the second step also carries the ticket of the first.
 */
class DeviceAuthRequest(
    @SerializedName("nonce")
    val nonce: String,
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("signature")
    val signature: String,
    @SerializedName("ticket")
    val ticket: String? = null,
    @SerializedName("algorithm")
    val algorithm: String? = null,
    @SerializedName("public_key")
    val publicKey: String? = null
)
