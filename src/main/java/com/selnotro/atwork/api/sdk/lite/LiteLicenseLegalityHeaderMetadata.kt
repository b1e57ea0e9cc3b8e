/*
 * Holds the host, IP address and timestamp that the header generator turns into JSON before
 * encrypting.
 */
package com.selnotro.atwork.api.sdk.lite

import com.google.gson.annotations.SerializedName

data class LiteLicenseLegalityHeaderMetadata(

    @SerializedName("host")
    private val host: String,

    @SerializedName("ip")
    private val ip: String,

    @SerializedName("timestamp")
    private val timestamp: Long
)
