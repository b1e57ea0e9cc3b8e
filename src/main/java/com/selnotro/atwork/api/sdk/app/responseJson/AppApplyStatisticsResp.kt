/*
 * Carries the statistics for several apps as the JSON result array, which defaults to an empty
 * list.
 */
package com.selnotro.atwork.api.sdk.app.responseJson

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class AppApplyStatisticsResp(
    @SerializedName("result")
    val result: List<AppApplyStatistics> = arrayListOf()
) : BasicResponseJSON() {
}
