package com.selnotro.atwork.modules.workStatus.model

import com.google.gson.annotations.SerializedName

/** The icons a work status can have, as the app's icon mapping lists them. */
class WorkStatusIconMappingData(
    @SerializedName("items")
    val items: List<WorkStatusIcon> = emptyList(),
    /** The icons offered first. */
    @SerializedName("common_used_items")
    val commonUsedItems: List<WorkStatusIcon> = emptyList(),
)
