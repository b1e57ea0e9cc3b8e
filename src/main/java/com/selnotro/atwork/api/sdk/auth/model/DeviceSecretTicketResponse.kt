package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/**
 * The first step's answer: a ticket and the server's nonce, to sign the second step with.
 */
class DeviceSecretTicketResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: SecretTicketResult? = null
}
