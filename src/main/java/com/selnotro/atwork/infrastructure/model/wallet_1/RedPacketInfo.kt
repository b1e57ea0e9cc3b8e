package com.selnotro.atwork.infrastructure.model.wallet_1

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One red envelope transaction: the envelope sent, a share collected, or a refund. Amounts are in
 * cents, durations and times in milliseconds.
 */
@Parcelize
class RedPacketInfo(
    @SerializedName("transaction_id")
    var mainTransactionId: String? = null,
    @SerializedName("red_packet_id")
    var redPacketId: String? = null,
    @SerializedName("type")
    var type: RedEnvelopeType? = null,
    /** Who the transaction belongs to (the sender for the envelope, the collector for a share). */
    @SerializedName("account_id")
    var accountId: String? = null,
    @SerializedName("transaction_domain_id")
    var transactionDomainId: String? = null,
    @SerializedName("discussion_id")
    var discussionId: String? = null,
    @SerializedName("conversation_type")
    var conversationType: String? = null,
    @SerializedName("summary")
    var summary: String? = null,
    @SerializedName("amount")
    var amount: Long = 0L,
    /** What is left of the envelope. */
    @SerializedName("balance")
    var balance: Long = 0L,
    @SerializedName("quantity")
    var quantity: Long = 0L,
    /** Shares not collected yet. */
    @SerializedName("surplus")
    var surplus: Long = 0L,
    /** How long the envelope can be collected, from its creation. */
    @SerializedName("duration")
    var duration: Long = 0L,
    @SerializedName("create_time")
    var createTime: Long = 0L,
    @SerializedName("payer")
    var payer: String? = null,
    /** The collector had no bound account, so the share goes back to the sender. */
    @SerializedName("not_bind_refunded")
    var notBindRefunded: Boolean = false,
) : Parcelable {

    fun collectNotBind2Refunded(): Boolean = notBindRefunded

    /** Time left until an uncollected share goes back, never below 0. */
    fun expirationDuration(): Long = (createTime + duration - System.currentTimeMillis()).coerceAtLeast(0L)

    fun expired(): Boolean = duration > 0 && System.currentTimeMillis() > createTime + duration

    /** Sent in a chat with one user rather than in a discussion. */
    fun fromUserConversation(): Boolean {
        if (!conversationType.isNullOrEmpty()) {
            return conversationType.equals("USER", ignoreCase = true)
        }
        return discussionId.isNullOrEmpty()
    }
}
