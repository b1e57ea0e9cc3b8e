package com.selnotro.atwork.api.sdk.wallet_1.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacket

/** A red envelope with its collections, as the wallet answers for the asking user. */
class AssetsRedPacketsResponse : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: RedPacket? = null

    val redPacket: RedPacket?
        get() = result
}
