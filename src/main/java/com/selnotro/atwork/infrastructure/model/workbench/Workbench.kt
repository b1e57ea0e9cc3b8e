package com.selnotro.atwork.infrastructure.model.workbench

import com.google.gson.annotations.SerializedName

/**
 * An organisation's workbench: its names (shown on the workbench tab) and its cards.
 */
class Workbench(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("org_code")
    var orgCode: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("en_name")
    var enName: String? = null,
    @SerializedName("tw_name")
    var twName: String? = null,
    @SerializedName("cards")
    var cards: List<WorkbenchCard>? = null,
    /** The workbench's JSON as the server sent it. */
    @Transient
    var json: String? = null,
)
