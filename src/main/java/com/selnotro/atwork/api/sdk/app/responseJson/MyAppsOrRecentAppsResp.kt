/*
 * The response holds two lists of RecentAppsResp under result: my_apps for the user's own list and
 * recent_apps for recently used apps. fetchMyAppsSync parses its answer into this type.
 */
package com.selnotro.atwork.api.sdk.app.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.app.requestJson.RecentAppsResp
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/**
 * The user's own app list ("my apps") and recently used apps.
 */
class MyAppsOrRecentAppsResp(
    @SerializedName("result")
    val result: Result = Result(),
) : BasicResponseJSON() {

    class Result(
        @SerializedName("my_apps")
        val myApps: ArrayList<RecentAppsResp> = ArrayList(),
        @SerializedName("recent_apps")
        val recentApps: ArrayList<RecentAppsResp> = ArrayList(),
    )
}
