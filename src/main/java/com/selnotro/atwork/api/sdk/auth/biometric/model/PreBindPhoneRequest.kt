/*
 * Request body carrying a phone number, its nation code (defaulting to 86) and an optional
 * captcha.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

data class PreBindPhoneRequest(
        @SerializedName("phone")
        var phone: String = "",
        @SerializedName("phone_nation")
        var phoneNation: String = "86",
        @SerializedName("captcha")
        var captcha: String? = null,
)
