package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.prirator.model.DocCollection
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** One page of one of the user's lists (recently used, favourites, trash). */
class DocCollectionListResp : BasicResponseJSON() {
    @SerializedName("result")
    var docCollectionList: ArrayList<DocCollection> = ArrayList()
}
