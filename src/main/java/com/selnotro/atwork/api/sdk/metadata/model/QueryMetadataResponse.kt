package com.selnotro.atwork.api.sdk.metadata.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.metadata.data.W6sMetadataData

/** The answer to a metadata update: the record as the server now holds it. */
class QueryMetadataResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: W6sMetadataData? = null
}
