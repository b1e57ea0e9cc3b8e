package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

/**
 * A web app's request to store or read one value: its app id, the key and the value.
 */
class SharePreferenceHandle(
    @SerializedName("app_id")
    var appId: String? = null,
    @SerializedName("key")
    var key: String? = null,
    @SerializedName("value")
    var value: String? = null
) {

    /** Both the app id and the key are needed. */
    fun isLegal(): Boolean = !appId.isNullOrEmpty() && !key.isNullOrEmpty()
}
