package com.selnotro.atwork.api.sdk.wallet_1.requestJson

import com.google.gson.annotations.SerializedName

/**
 * A request body whose JSON was AES-encrypted: {"data": "<Base64 ciphertext>"}.
 */
class WalletEncryptRequestJson(
    @SerializedName("data")
    val data: String
)
