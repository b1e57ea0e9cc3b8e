package com.selnotro.atwork.infrastructure.model

import com.google.gson.annotations.SerializedName

/**
 * The web page watermark settings kept for the user (see WebviewWaterMarkUtils).
 */
class WaterMarkData {
    @SerializedName("textColor")
    var textColor: String = "-1"
    @SerializedName("orgId")
    var orgId: String = ""
    @SerializedName("fontSize")
    var fontSize: Int = -1
    @SerializedName("verticalPadding")
    var verticalPadding: Int = -1
    /** 0 to 1. */
    @SerializedName("alpha")
    var alpha: Double = 0.0
    @SerializedName("addValue")
    var addValue: String = ""
    @SerializedName("content")
    var content: String = ""
    /** "all" keeps the watermark for every page. */
    @SerializedName("scope")
    var scope: String = ""
}
