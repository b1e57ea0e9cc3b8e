package com.selnotro.atwork.infrastructure.model.auth

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The device secret the server gives: its public key (Base64) and the device key encrypted
 * with it (Base64), kept as JSON in DeviceAuthSecretShareInfo.
 */
@Keep
data class GetDeviceAuthSecretResult(
    /** The server's public key, Base64 encoded. */
    @SerializedName("public_key")
    val publicKey: String = "",

    /** The encrypted device key (JSON of a DeviceAuthKey), Base64 encoded. */
    @SerializedName("key")
    val key: String = "",

    @SerializedName("algorithm")
    val algorithm: String? = null,

    /**
     * True when the server encrypted [key] with the device's own public key, so it must be
     * decrypted with the local private key.
     */
    @SerializedName("pk")
    val pk: Boolean? = null,

    @SerializedName("expire_time")
    val expireTime: Long = -1
)
