package com.selnotro.atwork.infrastructure.model.workbench.content

import com.google.gson.annotations.SerializedName

/** What a list card shows. */
class WorkbenchListContent(
    @SerializedName("items")
    var itemList: List<WorkbenchListItem>? = null,
)
