package com.selnotro.atwork.api.sdk.wallet_1.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.wallet_1.AccountDoBindResponse
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The user's wallet: the balance in fen and the payment accounts bound to it. */
class WalletAccountResponse : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: Account? = null

    class Account {
        @SerializedName("balance")
        @JvmField
        var balance: Long = 0L

        /** The payment accounts bound to the wallet, by provider. */
        @SerializedName("fund_accounts")
        @JvmField
        var fundAccounts: List<AccountDoBindResponse>? = null
    }
}
