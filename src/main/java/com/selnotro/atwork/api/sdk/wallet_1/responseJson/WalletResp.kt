package com.selnotro.atwork.api.sdk.wallet_1.responseJson

import com.google.gson.annotations.SerializedName

/** The signature headers of a wallet answer: when, with which nonce, and the signature itself. */
class WalletHttpHeader {
    var timestamp: Long? = null
    var nonce: String? = null
    var signature: String? = null
}

/** A wallet answer as sent: status, message and the (AES-encrypted) result, with its signature headers. */
class WalletResp(val result: Body, val header: WalletHttpHeader) {

    class Body {
        @SerializedName("status")
        var status: Int? = null

        @SerializedName("message")
        var message: String? = null

        @SerializedName("result")
        var result: Any? = null
    }
}
