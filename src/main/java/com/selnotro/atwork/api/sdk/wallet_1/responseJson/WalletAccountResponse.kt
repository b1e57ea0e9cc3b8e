package com.selnotro.atwork.api.sdk.wallet_1.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The user's wallet: the balance in fen. */
class WalletAccountResponse : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: Account? = null

    class Account {
        @SerializedName("balance")
        @JvmField
        var balance: Long = 0L
    }
}
