/*
 * Carries a federation signature with its nonce and timestamp, and turns it into a one-entry HTTP
 * header map.
 */
package com.selnotro.atwork.api.sdk.federation.model.request

import com.google.gson.annotations.SerializedName

import kotlin.collections.HashMap

data class FederationSignatureHeader(
        @SerializedName("nonce")
        private val nonce: String,

        @SerializedName("timestamp")
        private val timeStamp: Long,

        @SerializedName("signature")
        private val signature: String
) {

    fun serializeHttpHeaderData(): HashMap<String, String> {

        return hashMapOf<String, String>().apply {
            // Only the signature reaches the header, as a Bearer value; the nonce and timestamp
            // appear only in the JSON form.
            this["Authorization"] = "Bearer ${signature}"
        }
    }

}
