package com.selnotro.atwork.api.sdk.pin.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The answer to a pin list query: result.records, one page of pins. */
class PinDataListResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: PinListResult = PinListResult()

    class PinListResult {
        @SerializedName("records")
        var records: ArrayList<PinDataResponseItem> = ArrayList()
    }
}
