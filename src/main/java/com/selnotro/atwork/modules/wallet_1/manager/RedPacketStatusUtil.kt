/*
 * Creates one RedPacketStatusManager lazily on first access. The top-level functions forward to
 * it, so every caller, RedPacketNotifyManager included, shares the same in-memory status cache.
 */
@file:JvmName("RedPacketStatusUtil")

package com.selnotro.atwork.modules.wallet_1.manager

import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketStatus

val redPacketStatusManager: IRedPacketStatusManager by lazy {
    RedPacketStatusManager()
}

fun updateRedPacketStatusInfo(msgId: String, redPacketStatus: RedPacketStatus) {
    redPacketStatusManager.updateRedPacketStatusFast(msgId, redPacketStatus)
}

fun clearRedPacketStatusQueryRemoteStatusData() {

    redPacketStatusManager.clearRedPacketStatusQueryRemoteStatusData()
}

fun clearRedPacketStatusInfo() {

    redPacketStatusManager.clearRedPacketStatusInfo()
}
