package com.selnotro.atwork.cordova.plugin.config.model

import com.google.gson.annotations.SerializedName

/**
 * Asks whether a Cordova plugin (by service name) has a method.
 */
class CheckApiReq(
    @SerializedName("service")
    var service: String = "",
    @SerializedName("method")
    var method: String = "",
)
