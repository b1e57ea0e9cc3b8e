package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.prirator.model.VolumeSetting

/** Which kinds of volume the organisation hides from the lists. */
class VolumeSettingResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: ArrayList<VolumeSetting> = ArrayList()
}
