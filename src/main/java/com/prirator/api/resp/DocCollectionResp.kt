package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.prirator.model.DocCollection
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** One entry of the user's lists, as a list operation left it. */
class DocCollectionResp : BasicResponseJSON() {
    @SerializedName("result")
    var docCollection: DocCollection = DocCollection()
}
