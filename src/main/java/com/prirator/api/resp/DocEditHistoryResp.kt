package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.prirator.model.DocEditHistory

/** The earlier versions of a file, newest first. */
class DocEditHistoryResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: ArrayList<DocEditHistory> = ArrayList()
}
