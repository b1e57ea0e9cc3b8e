package com.selnotro.atwork.api.sdk.wallet_1.requestJson

import com.google.gson.annotations.SerializedName

/** Binds (or unbinds) the payment account of [provider] to the wallet, confirmed by the login password. */
class AccountBindRequestJson(
    @SerializedName("provider")
    val provider: String,
    @SerializedName("password")
    val password: String,
)
