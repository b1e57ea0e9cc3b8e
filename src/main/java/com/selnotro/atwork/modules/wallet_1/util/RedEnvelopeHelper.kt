package com.selnotro.atwork.modules.wallet_1.util

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.AssetsRedPacketsResponse
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.modules.wallet_1.service.getRedPacketsDetailFlow
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.AssetsGiveRedPacketsRequestJson
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacket
import com.selnotro.atwork.modules.wallet_1.service.giveRedPacketFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapNotNull

/** The red envelope actions the screens share. */
object RedEnvelopeHelper {

    /** Gives the envelope; emits it once the wallet took the amount, ends with the failure otherwise. */
    @JvmStatic
    fun giveRedPacket(activity: FragmentActivity, payParam: AssetsGiveRedPacketsRequestJson): Flow<RedPacket> =
        activity.giveRedPacketFlow(payParam).mapNotNull { it?.result }

    /** The envelope of a chat message with its collections, as the wallet answers for the login user. */
    @JvmStatic
    fun redPacketsDetail(context: Context, message: RedEnvelopeChatMessage): Flow<AssetsRedPacketsResponse> =
        getRedPacketsDetailFlow(context, message.redPacketId).filterNotNull()
}
