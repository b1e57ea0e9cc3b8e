package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

/** Answer of a security code check: whether the code was right. */
data class VerifySecurityCodeResult(
    @SerializedName("verified")
    val verified: Boolean = false,
)
