package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.prirator.model.Volume

/** One volume (a new share space). */
class VolumeResp : BasicResponseJSON() {
    @SerializedName("result")
    var volume: Volume = Volume()
}
