package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The volumes the user pinned, each with when it was pinned. */
class VolumeCollectionListResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result? = null

    class Result {
        @SerializedName("records")
        var records: ArrayList<Record>? = null
    }

    class Record {
        @SerializedName("volume_id")
        var volumeId: String = ""

        @SerializedName("collection_time")
        var collectionTime: Long = 0
    }
}
