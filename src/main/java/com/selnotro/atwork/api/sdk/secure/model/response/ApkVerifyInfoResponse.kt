package com.selnotro.atwork.api.sdk.secure.model.response

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The server's word on an installation package, looked up by its MD5. */
class ApkVerifyInfoResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: ApkVerifyInfo? = null
}

class ApkVerifyInfo(
    @SerializedName("md5")
    val md5: String? = null,
    /** Whether the package is one the server released. */
    @SerializedName("valid")
    val valid: Boolean = false
)
