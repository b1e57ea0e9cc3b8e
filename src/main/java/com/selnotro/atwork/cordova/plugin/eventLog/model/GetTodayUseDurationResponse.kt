package com.selnotro.atwork.cordova.plugin.eventLog.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse

/**
 * How long (ms) the app has been used today.
 */
class GetTodayUseDurationResponse(
    @SerializedName("duration")
    var duration: Long = 0,
) : CordovaBasicResponse(0)
