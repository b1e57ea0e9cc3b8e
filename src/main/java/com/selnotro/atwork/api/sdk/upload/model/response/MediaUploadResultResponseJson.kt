package com.selnotro.atwork.api.sdk.upload.model.response

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/**
 * Answer of a media upload: {"status": 0, "result": "<media id>"}.
 */
class MediaUploadResultResponseJson : BasicResponseJSON() {

    @SerializedName("result")
    var mediaId: String = ""
}
