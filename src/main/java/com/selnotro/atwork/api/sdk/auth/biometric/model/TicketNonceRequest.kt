/*
 * Request body pairing a ticket with a nonce; both fields default to empty strings.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

data class TicketNonceRequest(
        @SerializedName("ticket")
        var ticket: String = "",
        @SerializedName("nonce")
        var nonce: String = "",
)
