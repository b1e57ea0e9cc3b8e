package com.selnotro.atwork.infrastructure.model.workbench.content

import com.google.gson.annotations.SerializedName

/** An item of a list card: title, subtitle, icon, and what tapping it does. */
class WorkbenchListItem(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("sub_title")
    var subTitle: String? = null,
    @SerializedName("icon_type")
    var iconType: String? = null,
    @SerializedName("icon_value")
    var iconValue: String? = null,
    @SerializedName("event_type")
    var eventType: String? = null,
    @SerializedName("event_value")
    var eventValue: String? = null,
)
