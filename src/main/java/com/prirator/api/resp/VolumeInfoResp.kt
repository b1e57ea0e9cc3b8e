/*
 * Gson maps the reply's "result" object onto volumeInfo; without that key the default VolumeInfo
 * stays.
 */
package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.prirator.model.VolumeInfo

/** A volume's share-link rules. */
class VolumeInfoResp : BasicResponseJSON() {
    @SerializedName("result")
    var volumeInfo: VolumeInfo = VolumeInfo()
}
