package com.selnotro.atwork.infrastructure.model.wallet_1

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage

/**
 * The state of a red envelope as kept on the device, with the message that carried it.
 */
class RedPacketStatusInfo(
    var status: RedPacketStatus,
    var redPacketId: String = "",
    var msgId: String = "",
    var updateTime: Long = System.currentTimeMillis(),
)

/** The state of the envelope of a message, as the server reports it. */
fun fromMsgAndRedPacket(context: Context, msg: RedEnvelopeChatMessage, redPacket: RedPacket): RedPacketStatusInfo {
    return RedPacketStatusInfo(
        status = redPacket.getRedPacketState(context),
        redPacketId = redPacket.redPacketId ?: msg.redPacketId,
        msgId = msg.deliveryId,
    )
}
