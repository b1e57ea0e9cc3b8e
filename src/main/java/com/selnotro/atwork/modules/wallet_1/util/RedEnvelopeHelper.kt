package com.selnotro.atwork.modules.wallet_1.util

import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.AssetsGiveRedPacketsRequestJson
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacket
import com.selnotro.atwork.modules.wallet_1.service.giveRedPacketFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/** The red envelope actions the screens share. */
object RedEnvelopeHelper {

    /** Gives the envelope; emits it once the wallet took the amount, ends with the failure otherwise. */
    @JvmStatic
    fun giveRedPacket(activity: FragmentActivity, payParam: AssetsGiveRedPacketsRequestJson): Flow<RedPacket> =
        activity.giveRedPacketFlow(payParam).mapNotNull { it?.result }
}
