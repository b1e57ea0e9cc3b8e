package com.selnotro.atwork.infrastructure.model.wallet_1

import android.content.Context
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.user.User
import kotlinx.parcelize.Parcelize

/**
 * A red envelope with its collections: the envelope itself, the login user's share (self) and the
 * shares of everybody.
 */
@Parcelize
class RedPacket(
    @SerializedName("red_packet")
    var redPacket: RedPacketInfo? = null,
    @SerializedName("self")
    var self: RedPacketInfo? = null,
    @SerializedName("collects")
    var collects: List<RedPacketInfo>? = null,
    /** The media id of the cover, when the sender chose one. */
    @SerializedName("collected_cover")
    var collectedCover: String? = null,
    /** Who asks (the login user) and who gave the envelope. */
    @SerializedName("current_user")
    var currentUser: RedPacketUser? = null,
    @SerializedName("from")
    var from: RedPacketUser? = null,
) : Parcelable {

    val redPacketId: String?
        get() = redPacket?.redPacketId

    val amount: Long
        get() = redPacket?.amount ?: 0L

    val payer: String?
        get() = redPacket?.payer

    val isRandomRedPacket: Boolean
        get() = RedEnvelopeType.random_red_packet == redPacket?.type

    fun sendFromMe(context: Context): Boolean = User.isYou(context, redPacket?.accountId)

    /** Every share was collected. */
    fun snatchedOut(): Boolean {
        val packet = redPacket ?: return false
        return packet.quantity > 0 && packet.surplus <= 0
    }

    fun expired(): Boolean = redPacket?.expired() == true

    /** How the envelope stands for the login user. */
    fun getRedPacketState(context: Context): RedPacketStatus {
        if ((self?.amount ?: 0L) > 0) {
            return RedPacketStatus.STATE_RECEIVED
        }
        if (snatchedOut()) {
            return RedPacketStatus.STATE_SNATCHED_OUT
        }
        if (expired()) {
            if (!sendFromMe(context)) {
                return RedPacketStatus.STATE_EXPIRED
            }
            val packet = redPacket!!
            return if (packet.surplus < packet.quantity) RedPacketStatus.STATE_PARTIAL_REFUND else RedPacketStatus.STATE_REFUND
        }
        return RedPacketStatus.STATE_INIT
    }
}

/** A person of a red envelope: the user id and the name shown. */
@Parcelize
class RedPacketUser(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("name")
    var name: String? = null,
) : Parcelable
