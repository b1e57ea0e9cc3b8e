package com.selnotro.atwork.api.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * The envelope every API answer shares: {"status": 0, "message": "...", "result": ...}. Status 0
 * means the request was handled; subclasses add their own "result".
 */
open class BasicResponseJSON {

    @SerializedName("status")
    @JvmField
    var status: Int = -1

    @SerializedName("message")
    @JvmField
    var message: String? = null

    fun isSuccess(): Boolean = status == 0
}
