package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName

/**
 * A web app's request to use the app's plug-ins: its access key and its signature of the time
 * and nonce, hidden with the server's public key.
 */
class DomainAuthRequest(
    @SerializedName("access_key")
    val accessKey: String,
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("nonce")
    val nonce: String,
    @SerializedName("h5_signature")
    val h5Signature: String
)
