package com.selnotro.atwork.infrastructure.model.widget

import com.google.gson.annotations.SerializedName

/**
 * A widget of the domain (property is its alias) and its releases.
 */
class WidgetData(
    @SerializedName("property")
    val property: String = "",
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("releases")
    val releases: List<WidgetReleaseData>? = null,
) {
    /** The newest release that is not disabled. */
    fun getValidWidgetRelease(): WidgetReleaseData? =
        releases?.filter { !it.disabled }?.maxByOrNull { it.createTime }
}
