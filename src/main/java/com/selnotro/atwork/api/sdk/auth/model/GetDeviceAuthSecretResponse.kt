package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.auth.GetDeviceAuthSecretResult

/**
 * The device secret the server gives: its public key and the encrypted device key.
 */
class GetDeviceAuthSecretResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: GetDeviceAuthSecretResult? = null
}
