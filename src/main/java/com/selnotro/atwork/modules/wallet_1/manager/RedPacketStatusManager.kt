/*
 * Fills the shared status cache from the local database on demand. Each request submits a
 * StatusRunnable to the inherited pool and keeps its Future under the red packet id. The runnable
 * moves each id through QUERYING, then SUCCESS or FAIL. Fast queries read only the cache and
 * return null until a lookup has stored something.
 */
package com.selnotro.atwork.modules.wallet_1.manager

import com.velbevan.db.service.repository.RedPacketDbRepository
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender

class RedPacketStatusManager : BasicRedPacketStatusManager() {

    override fun queryRedPacketStatusFast(msg: RedEnvelopeChatMessage): RedPacketStatus? {
        val redPacketId = msg.redPacketId ?: return null

        return queryRedPacketStatusInfoFast(redPacketId)?.status
    }

    override fun queryRedPacketStatusAndUpdateRemoteRequest(msg: RedEnvelopeChatMessage) {

        val redPacketId = msg.redPacketId ?: return

        val future = queryRemoteExecutorService.submit(StatusRunnable(msg))

        redPacketStatusQueryRemoteFutureData[redPacketId] = future
    }
    inner class StatusRunnable(private val msg: RedEnvelopeChatMessage): Runnable{

        override fun run() {

            val redPacketId = msg.redPacketId ?: return

            // Once an id has loaded, later requests skip the database and only re-broadcast the
            // refresh if a cached entry exists. An id still QUERYING is left alone, so overlapping
            // requests don't repeat the lookup.
            if (RedPacketQueryStatus.SUCCESS == redPacketStatusQueryRemoteStatusData[redPacketId]) {
                 redPacketStatusData[redPacketId]?.apply {
                    invokeHandlers(redPacketId, this.status)
                }
             } else if (RedPacketQueryStatus.QUERYING != redPacketStatusQueryRemoteStatusData[redPacketId]){

                redPacketStatusQueryRemoteStatusData[redPacketId] = RedPacketQueryStatus.QUERYING

                runCatching {

                    val redPacketStatus = RedPacketDbRepository.queryRedPacketStatusInfo(redPacketId)
                    updateRedPacketStatusFast(redPacketId, redPacketStatus)
                    invokeHandlers(redPacketId, redPacketStatus)

                    redPacketStatusQueryRemoteStatusData[redPacketId] = RedPacketQueryStatus.SUCCESS

                }.onFailure {
                    // FAIL is neither SUCCESS nor QUERYING, so the next request for this id
                    // retries the database read.
                    redPacketStatusQueryRemoteStatusData[redPacketId] = RedPacketQueryStatus.FAIL
                }
            }
        }

        private fun invokeHandlers(msgId: String, status: RedPacketStatus?) {
            ChatDetailExposeBroadcastSender.refreshRedPacketListViewUI(arrayListOf(msgId))
        }
    }
}
