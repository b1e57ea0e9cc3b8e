/*
 * Carries the outcome of assembling authorized URLs back to Cordova, serialized by Gson under a
 * "result" key holding optional media id and URL lists.
 */
package com.selnotro.atwork.cordova.plugin.net

import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.google.gson.annotations.SerializedName

data class AssembleAuthUrlResponse(
    @SerializedName("result")
    var result: AssembleAuthUrlResult? = null

) : CordovaBasicResponse() {

    data class AssembleAuthUrlResult(
        @SerializedName("media_ids")
        private var mediaIds: List<String>? = null,

        @SerializedName("urls")
        private var urls: List<String>? = null
    )

}
