package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/**
 * The documents an operation (move, copy) made or changed.
 */
class DocResultResp : BasicResponseJSON() {
    @SerializedName("result")
    var result: ArrayList<Doc> = ArrayList()
}
