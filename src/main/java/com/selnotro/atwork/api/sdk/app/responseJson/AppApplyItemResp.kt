/*
 * Wraps one page of app requests: the JSON result object carries the records list and a total
 * count, next to the fields inherited from BasicResponseJSON.
 */
package com.selnotro.atwork.api.sdk.app.responseJson

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class AppApplyItemResp(
        @SerializedName("result")
        val result: Result = Result()
): BasicResponseJSON() {
    class Result(
            @SerializedName("total_count")
            private val totalCount: Int = 0,
            @SerializedName("records")
            val records: List<AppApplyItem> = arrayListOf()
    )
}
