package com.prirator.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/**
 * The one document an operation (create, rename, reset) made or changed.
 */
class DocResult : BasicResponseJSON() {
    @SerializedName("result")
    var doc: Doc = Doc()
}
