package com.selnotro.atwork.api.sdk.wallet_1.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The wallet's payment settings answer. */
class PaymentSettingsResponse : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: PaymentSettings? = null

    val paymentSettings: PaymentSettings?
        get() = result
}

/** The limits of giving red envelopes; amounts in fen. */
class PaymentSettings(
    /** How much the user may pay in one day. */
    @SerializedName("payer_daily_common_pay_limit")
    var payerDailyCommonPayLimit: Long? = null,
    /** The most one share of an envelope may hold. */
    @SerializedName("red_packet_max_amount")
    var redPacketMaxAmount: Long? = null,
    /** The most shares one envelope may have. */
    @SerializedName("red_packet_max_quantity")
    var redPacketMaxQuantity: Long? = null,
)
