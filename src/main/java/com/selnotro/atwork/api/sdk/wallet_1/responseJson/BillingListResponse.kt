/*
 * Envelope whose "result" object holds the page under "records"; result or records stays null when
 * the answer lacks that field.
 */
package com.selnotro.atwork.api.sdk.wallet_1.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketInfo

/** A page of red envelope records. */
class BillingListResponse : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: Records? = null

    class Records {
        @SerializedName("records")
        @JvmField
        var records: List<RedPacketInfo>? = null
    }
}
