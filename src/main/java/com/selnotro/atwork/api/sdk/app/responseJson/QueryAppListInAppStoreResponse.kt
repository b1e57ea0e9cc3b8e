package com.selnotro.atwork.api.sdk.app.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.app.App

/**
 * Apps of the app store that the user may add to their own list.
 */
class QueryAppListInAppStoreResponse(
    @SerializedName("result")
    val result: Result = Result(),
) : BasicResponseJSON() {

    class Result(
        @SerializedName("records")
        val appList: List<App> = ArrayList(),
    )
}
