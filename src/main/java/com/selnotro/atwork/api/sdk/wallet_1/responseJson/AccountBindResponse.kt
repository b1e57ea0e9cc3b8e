/*
 * Envelope of the bind answer; result is null when the answer carries no "result" object.
 */
package com.selnotro.atwork.api.sdk.wallet_1.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.wallet_1.AccountDoBindResponse

/** The payment account the wallet bound. */
class AccountBindResponse : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: AccountDoBindResponse? = null
}
