package com.selnotro.atwork.api.sdk.skinTheme.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.skinTheme.SkinThemeRemoteDataItem

/**
 * The skin themes the server offers to an organisation: the system's default themes and the
 * organisation's own, in two lists.
 */
class SkinThemeRemoteDataResponse : BasicResponseJSON() {

    class Result {
        @SerializedName("system")
        var systemItems: List<SkinThemeRemoteDataItem>? = null

        @SerializedName("org")
        var orgItems: List<SkinThemeRemoteDataItem>? = null
    }

    @SerializedName("result")
    var result: Result? = null

    /** All the themes in one list, each marked as the system's or the organisation's by where it came. */
    fun assembleResult(): List<SkinThemeRemoteDataItem> {
        val items = ArrayList<SkinThemeRemoteDataItem>()
        result?.systemItems?.forEach { items.add(it.apply { system = true }) }
        result?.orgItems?.forEach { items.add(it.apply { system = false }) }
        return items
    }
}
