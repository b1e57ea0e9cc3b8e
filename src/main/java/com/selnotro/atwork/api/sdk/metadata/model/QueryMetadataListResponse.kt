package com.selnotro.atwork.api.sdk.metadata.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.metadata.data.W6sMetadataData

/** The answer to a metadata query: the records of one category and property. */
class QueryMetadataListResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: List<W6sMetadataData>? = null
}
