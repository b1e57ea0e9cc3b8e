/*
 * Holds application ids, an ops string and a reason for Gson; fields left unset serialize as an
 * empty array or empty string.
 */
package com.selnotro.atwork.modules.appstore.model

import com.google.gson.annotations.SerializedName

class ApplyAllOpsReq(
    @SerializedName("application_ids")
    private val applicationIds: List<String> = arrayListOf(),

    @SerializedName("ops")
    private val ops: String = "",

    @SerializedName("reason")
    private val reason: String = ""

)
