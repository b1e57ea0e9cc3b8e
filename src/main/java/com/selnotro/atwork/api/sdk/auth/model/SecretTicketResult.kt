/*
 * The ticket and server nonce from the first device-secret step, used to sign the second.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName

class SecretTicketResult {

    @SerializedName("ticket")
    var ticket: String = ""

    @SerializedName("nonce")
    var nonce: String = ""
}
