/*
 * Keeps red packet statuses in an in-memory map keyed by the string passed in. Alongside it sit a
 * per-key remote-query state and the Future of each submitted query, all protected so a subclass
 * can run lookups on the shared cached thread pool. Reading and writing a cached status are plain
 * map accesses that never trigger a lookup.
 */
package com.selnotro.atwork.modules.wallet_1.manager

import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketStatus
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketStatusInfo

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

abstract class BasicRedPacketStatusManager : IRedPacketStatusManager{

    protected val redPacketStatusData = HashMap<String, RedPacketStatusInfo>()

    protected val queryRemoteExecutorService: ExecutorService = Executors.newCachedThreadPool()

    protected val redPacketStatusQueryRemoteStatusData = HashMap<String, RedPacketQueryStatus>()

    protected val redPacketStatusQueryRemoteFutureData = HashMap<String, Future<*>>()

    fun queryRedPacketStatusInfoFast(msgId: String): RedPacketStatusInfo? {
        return redPacketStatusData[msgId]
    }

    override fun updateRedPacketStatusFast(msgId: String, redPacketStatus: RedPacketStatus) {
        redPacketStatusData[msgId] = RedPacketStatusInfo(redPacketStatus)
    }

    /**
     * Interrupts only the queries still marked QUERYING, then empties both query maps. SUCCESS and
     * FAIL entries are forgotten as well, so the next request for any key starts a fresh lookup.
     */
    override fun clearRedPacketStatusQueryRemoteStatusData() {
        val removeRemoteStatusDataList = redPacketStatusQueryRemoteStatusData.filter {
             RedPacketQueryStatus.QUERYING == it.value
        }.keys

        val removeRemoteFutureDataList = removeRemoteStatusDataList.map {
            redPacketStatusQueryRemoteFutureData[it]
        }

        removeRemoteFutureDataList.forEach {
            it?.cancel(true)
        }

        redPacketStatusQueryRemoteFutureData.clear()

        redPacketStatusQueryRemoteStatusData.clear()
    }

    /**
     * Drops only entries whose status is STATE_INIT. For example, a cache holding a→STATE_INIT and
     * b→another status keeps only b.
     */
    override fun clearRedPacketStatusInfo() {
        redPacketStatusData.values.removeAll {
            it.status == RedPacketStatus.STATE_INIT
        }
    }
}
