package com.selnotro.atwork.api.sdk.setting.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.AppVersions

/** The newest version of the app that the domain offers (none when no version is published). */
class AppVersionsResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: AppVersions? = null
}
