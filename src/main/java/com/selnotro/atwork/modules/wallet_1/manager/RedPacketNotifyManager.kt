/*
 * Collects red envelope chat messages that need a live status refresh and, when asked, fetches
 * each one's red packet details. Each result goes three ways: the shared in-memory status cache, a
 * UI refresh broadcast for that red packet id, and a database record. redPacketNotify drains the
 * pending list. The public updateRedPacketStatus overloads apply a response the caller already
 * holds, without any fetch.
 */
package com.selnotro.atwork.modules.wallet_1.manager

import android.content.Context

import com.velbevan.db.service.repository.RedPacketDbRepository
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.ktx.string.isNotNullAndEmpty
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.AssetsRedPacketsResponse
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketStatus
import com.selnotro.atwork.infrastructure.model.wallet_1.fromMsgAndRedPacket
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender
import com.selnotro.atwork.modules.wallet_1.service.getRedPacketsDetailFlow

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object RedPacketNotifyManager {

    // 用于保存需要即时更新状态的红包
    private val mRedPacketMessageList = ArrayList<RedEnvelopeChatMessage>()

    private val queryRemoteExecutorService: ExecutorService = Executors.newCachedThreadPool()

    /**
     * Skips messages already pending, as judged by contains, so repeated calls for the same
     * message queue a single fetch.
     */
    fun addRedPacketNotify(message: List<RedEnvelopeChatMessage>) {

        message.forEach {
            if (! mRedPacketMessageList.contains(it)) {
                mRedPacketMessageList.add(it)
            }
        }
    }

    fun redPacketNotify(context: Context) {
        if (mRedPacketMessageList.isNotEmpty()) {
            updateRedPacketStatus(context)
        }
    }

    private fun updateRedPacketStatus(context: Context) {
        // 有需要刷新的数据之后，去调用更新红包状态的流程
        mRedPacketMessageList.forEach { msg ->
            val redPacketId = msg.redPacketId.takeIf { it.isNotNullAndEmpty() }
            if (redPacketId != null) {
                // The pool thread only builds the flow and launches it in the context's coroutine
                // scope, so collection runs wherever that scope dispatches. Responses with a null
                // redPacket are dropped by mapNotNull and change nothing.
                queryRemoteExecutorService.execute {
                    getRedPacketsDetailFlow(context, redPacketId)
                        .mapNotNull { it.redPacket }
                        .onEach { redPacket ->
                            updateRedPacketStatusInfo(redPacketId, redPacket.getRedPacketState(context))
                            ChatDetailExposeBroadcastSender.refreshRedPacketListViewUI(arrayListOf(redPacketId))

                            val redPacketStatusInfo = fromMsgAndRedPacket(context, msg, redPacket)
                            RedPacketDbRepository.insertRedPacketStatus(redPacketStatusInfo)
                        }
                        .onCompletion { }
                        .catch { }
                        .launchIn(context.getCoroutineScope())
                }
            }
        }

        // Clearing right after launching also discards messages with a blank redPacketId. A
        // message must be added again to be refreshed again.
        mRedPacketMessageList.clear()
    }


    /**
     * Derives the status from the response's red packet via getRedPacketState. Does nothing when
     * the response, its red packet or its id is missing or fails the isNotNullAndEmpty check.
     */
    fun updateRedPacketStatus(context: Context, message: RedEnvelopeChatMessage, redPacketsResponse: AssetsRedPacketsResponse?) {

        redPacketsResponse?.redPacket?.redPacketId.takeIf { it.isNotNullAndEmpty() }?.apply {
            val redPacketId = this

            redPacketsResponse?.redPacket?.run {

                val redPacketState = this.getRedPacketState(context)
                updateRedPacketStatusInfo(redPacketId, redPacketState)
                ChatDetailExposeBroadcastSender.refreshRedPacketListViewUI(arrayListOf(redPacketId))

                val redPacketStatusInfo  = fromMsgAndRedPacket(context, message, this)
                RedPacketDbRepository.insertRedPacketStatus(redPacketStatusInfo)
            }
        }
    }

    /**
     * Unlike the overload above, the cached and broadcast status is the caller's redPacketStatus
     * rather than one read from the response. The stored record is still built from the message
     * and the response.
     */
    fun updateRedPacketStatus(context: Context, message: RedEnvelopeChatMessage?, redPacketsResponse: AssetsRedPacketsResponse?, redPacketStatus: RedPacketStatus) {
        message ?: return
        redPacketsResponse?.redPacket?.redPacketId.takeIf { it.isNotNullAndEmpty() }?.apply {
            val redPacketId = this

            updateRedPacketStatusInfo(redPacketId, redPacketStatus)
            ChatDetailExposeBroadcastSender.refreshRedPacketListViewUI(arrayListOf(redPacketId))

            redPacketsResponse?.redPacket?.run {
                val redPacketStatusInfo = fromMsgAndRedPacket(context, message, this)
                RedPacketDbRepository.insertRedPacketStatus(redPacketStatusInfo)
            }
        }
    }
}
