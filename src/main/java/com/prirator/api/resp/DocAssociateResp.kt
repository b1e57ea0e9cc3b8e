package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.prirator.model.Volume

/** Volumes of others that the user was made a member of. */
class DocAssociateResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: Result = Result()

    class Result {
        @SerializedName("associates")
        var associates: ArrayList<Volume> = ArrayList()
    }
}
