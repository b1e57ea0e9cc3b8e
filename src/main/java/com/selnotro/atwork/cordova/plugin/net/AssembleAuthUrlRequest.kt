package com.selnotro.atwork.cordova.plugin.net

import com.google.gson.annotations.SerializedName

/** What a page asks to get authorised URLs for: media ids, or URLs. */
class AssembleAuthUrlRequest(
    @SerializedName("media_ids")
    var mediaIds: List<String>? = null,

    @SerializedName("urls")
    var urls: List<String>? = null
) {
    /** At least one media id or URL. */
    fun checkLegal(): Boolean = !mediaIds.isNullOrEmpty() || !urls.isNullOrEmpty()
}
