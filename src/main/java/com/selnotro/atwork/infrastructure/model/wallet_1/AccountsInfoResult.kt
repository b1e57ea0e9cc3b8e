package com.selnotro.atwork.infrastructure.model.wallet_1

import com.google.gson.annotations.SerializedName

/**
 * The login user's wallet accounts.
 */
class AccountsInfoResult(
    @SerializedName("fund_accounts")
    var fund_accounts: List<AccountDoBindResponse>? = null,
)
