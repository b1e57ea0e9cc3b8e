package com.selnotro.atwork.infrastructure.model.widget

import com.google.gson.annotations.SerializedName

/** All widgets of the domain. */
class WidgetsData(
    @SerializedName("records")
    val records: List<WidgetData> = emptyList(),
)
