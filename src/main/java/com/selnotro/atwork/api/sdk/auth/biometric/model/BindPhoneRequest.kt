/*
 * Request body that Gson serializes under the phone, phone_nation, code and pin keys; phoneNation
 * defaults to "86", while code and pin start as null.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

data class BindPhoneRequest(
    @SerializedName("phone")
    var phone:String = "",
    @SerializedName("phone_nation")
    var phoneNation:String = "86",
    @SerializedName("code")
    var code:String ?= null,
    @SerializedName("pin")
    var pin:String ?= null

)
