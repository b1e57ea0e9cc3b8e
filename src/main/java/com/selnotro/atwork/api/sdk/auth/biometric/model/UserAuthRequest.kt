/*
 * Immutable request body holding a nonce, a timestamp and a signature; the defaults are empty
 * strings and zero.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

data class UserAuthRequest(
        @SerializedName("nonce")
        val nonce: String = "",
        @SerializedName("timestamp")
        val timestamp: Long = 0L,
        @SerializedName("signature")
        val signature: String = "",
)
