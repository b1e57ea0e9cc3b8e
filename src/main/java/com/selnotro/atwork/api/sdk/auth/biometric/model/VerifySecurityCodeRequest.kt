/*
 * Request body carrying a code and a pin, both defaulting to empty strings.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

data class VerifySecurityCodeRequest(
        @SerializedName("code")
        var code: String = "",
        @SerializedName("pin")
        var pin: String = "",
)
