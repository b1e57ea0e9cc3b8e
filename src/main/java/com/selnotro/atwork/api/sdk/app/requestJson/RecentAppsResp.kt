package com.selnotro.atwork.api.sdk.app.requestJson

import com.google.gson.annotations.SerializedName

/**
 * An app bundle the user used, and when (ms): as the server lists it and as it is saved back.
 */
class RecentAppsResp(
    @SerializedName("app_id")
    var appId: String = "",
    @SerializedName("bundle_id")
    var bundleId: String = "",
    @SerializedName("org_id")
    var orgId: String = "",
    @SerializedName("recent_used_time")
    var recentUsedTime: Long = 0L,
)
