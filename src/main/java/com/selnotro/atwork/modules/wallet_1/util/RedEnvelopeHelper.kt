package com.selnotro.atwork.modules.wallet_1.util

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.AssetsRedPacketsResponse
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.modules.wallet_1.service.getRedPacketsDetailFlow
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.AssetsGiveRedPacketsRequestJson
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacket
import com.selnotro.atwork.modules.wallet_1.service.giveRedPacketFlow
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapNotNull

/** The red envelope actions the screens share. */
object RedEnvelopeHelper {

    /**
     * Gives the envelope; emits it once the wallet took the amount. A refusal ends the flow with the
     * wallet's answer shown on [activity] ([checkErrorCode]), so nothing is emitted.
     */
    @JvmStatic
    fun giveRedPacket(activity: FragmentActivity, payParam: AssetsGiveRedPacketsRequestJson): Flow<RedPacket> =
        activity.giveRedPacketFlow(payParam).mapNotNull { it?.result }
            .catch { error ->
                if (error is HttpResultException) {
                    checkErrorCode(activity, error.errorCode)
                } else {
                    ErrorHandleUtil.handleError(error)
                }
            }

    /** The envelope of a chat message with its collections, as the wallet answers for the login user. */
    @JvmStatic
    fun redPacketsDetail(context: Context, message: RedEnvelopeChatMessage): Flow<AssetsRedPacketsResponse> =
        getRedPacketsDetailFlow(context, message.redPacketId).filterNotNull()
}
