package com.selnotro.atwork.cordova.plugin.contact.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse

/** The remarks found, under "result", in the plug-ins' usual answer. */
class UserRemarksResponse(
    @SerializedName("result")
    val result: List<UserRemarkData>
) : CordovaBasicResponse()
