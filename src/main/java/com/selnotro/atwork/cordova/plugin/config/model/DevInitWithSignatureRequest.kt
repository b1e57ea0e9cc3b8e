package com.selnotro.atwork.cordova.plugin.config.model

import com.google.gson.annotations.SerializedName

/**
 * A page's credentials for the domain auth: its access key with either its secret, or a
 * signature made over a timestamp and a nonce.
 */
class DevInitWithSignatureRequest(
    @SerializedName("access_key")
    var accessKey: String = "",
    @SerializedName("access_secret")
    var accessSecret: String? = null,
    @SerializedName("timestamp")
    var timestamp: Long? = null,
    @SerializedName("nonce")
    var nonce: String? = null,
    @SerializedName("signature")
    var signature: String? = null,
) {
    override fun toString(): String =
        "DevInitWithSignatureRequest(accessKey=$accessKey, timestamp=$timestamp, nonce=$nonce)"
}
