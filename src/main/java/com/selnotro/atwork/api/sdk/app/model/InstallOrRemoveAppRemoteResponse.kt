package com.selnotro.atwork.api.sdk.app.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/**
 * The server's answer to an install or remove: one result per app.
 */
class InstallOrRemoveAppRemoteResponse(
    @SerializedName("result")
    val result: List<AppResult> = ArrayList(),
) : BasicResponseJSON() {

    class AppResult(
        @SerializedName("app_id")
        val appId: String = "",
        @SerializedName("entries")
        val entries: List<String> = ArrayList(),
    )
}
