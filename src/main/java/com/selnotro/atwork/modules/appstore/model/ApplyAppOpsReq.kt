/*
 * Holds ops and reason strings for Gson; both default to empty strings.
 */
package com.selnotro.atwork.modules.appstore.model

import com.google.gson.annotations.SerializedName

class ApplyAppOpsReq (
    @SerializedName("ops")
    private val ops: String = "",

    @SerializedName("reason")
    private val reason: String = ""
)
