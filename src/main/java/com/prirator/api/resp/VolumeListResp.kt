package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.prirator.model.Volume
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The volumes of an organisation that the login user sees. */
class VolumeListResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result = Result()

    class Result {
        @SerializedName("volumes")
        var volumeList: ArrayList<Volume> = ArrayList()

        /** Whether users may create shared volumes. */
        @SerializedName("custom_volume_enable")
        var customVolumeEnable: Boolean = false
    }
}
