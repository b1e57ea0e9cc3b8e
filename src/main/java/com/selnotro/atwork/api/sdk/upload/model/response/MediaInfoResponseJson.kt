package com.selnotro.atwork.api.sdk.upload.model.response

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/**
 * Answer of a media query: the media the server keeps under a digest or id.
 */
class MediaInfoResponseJson : BasicResponseJSON() {

    @SerializedName("result")
    var mediaInfo: MediaInfo = MediaInfo()

    /** True when the server knows the media. */
    val isLegal: Boolean
        get() = !((mediaInfo as MediaInfo?)?.id as String?).isNullOrEmpty()

    class MediaInfo {
        @SerializedName("id")
        var id: String = ""

        @SerializedName("digest")
        var digest: String? = null

        @SerializedName("size")
        var size: Long = 0

        @SerializedName("name")
        var name: String? = null
    }
}
