package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

/**
 * The answer a Cordova plugin gives a web page: {"status": 0, "message": "..."}; 0 is success.
 */
open class CordovaBasicResponse @JvmOverloads constructor(
    @SerializedName("status")
    var status: Int = 0,
    @SerializedName("message")
    var message: String? = null
) {

    /** The same number as [status], under the name some plug-ins set it by. */
    var code: Int
        get() = status
        set(value) {
            status = value
        }
}
