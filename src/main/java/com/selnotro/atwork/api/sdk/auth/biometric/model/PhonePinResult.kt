/*
 * Gson response model holding one pin string, empty by default.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

data class PhonePinResult(
    @SerializedName("pin")
    val pin:String = ""
)
