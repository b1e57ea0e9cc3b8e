package com.selnotro.atwork.modules.wallet_1.manager

import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage

/** Knows how the red envelopes of messages stand, asking the wallet when it doesn't know yet. */
interface IRedPacketStatusManager {

    /** The known state of the message's envelope; null when not known yet. */
    fun queryRedPacketStatusFast(msg: RedEnvelopeChatMessage): RedPacketStatus?

    /** The known state, and a query to the wallet to refresh it. */
    fun queryRedPacketStatusAndUpdateRemoteRequest(msg: RedEnvelopeChatMessage)

    fun updateRedPacketStatusFast(msgId: String, redPacketStatus: RedPacketStatus)

    /** Drops the queries running or done, so that the next ones ask again. */
    fun clearRedPacketStatusQueryRemoteStatusData()

    /** Drops the states not known beyond "not opened". */
    fun clearRedPacketStatusInfo()
}
