/*
 * Request body asking for a federation signature, sending a serial number, nonce and timestamp
 * under serial_no, nonce and timestamp.
 */
package com.selnotro.atwork.api.sdk.federation.model.request

import com.google.gson.annotations.SerializedName

data class GenerateFederationSignatureRequest(

        @SerializedName("serial_no")
        private val serialNo: String,

        @SerializedName("nonce")
        private val nonce: String,

        @SerializedName("timestamp")
        private val timestamp: Long
)
