package com.selnotro.atwork.api.sdk.wallet_1.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** A page of the red envelope covers that may be chosen. */
class RedPacketCoversResponse : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: List<TransactionCoversCover>? = null
}
