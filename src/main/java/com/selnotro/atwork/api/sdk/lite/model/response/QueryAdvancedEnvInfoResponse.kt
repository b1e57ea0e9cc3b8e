/*
 * Gson response wrapper whose result object is set only through deserialization, because its
 * setter is private.
 */
package com.selnotro.atwork.api.sdk.lite.model.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class QueryAdvancedEnvInfoResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result: QueryAdvancedEnvInfoResult? = null
        private set
}
