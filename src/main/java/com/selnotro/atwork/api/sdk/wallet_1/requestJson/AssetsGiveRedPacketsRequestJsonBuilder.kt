/*
 * Collects the fields of a red envelope gift step by step and builds the request body from them.
 * withConversation must find a session before build, since build gives null without a
 * conversation. Unset amount and quantity go out as 0, and unset type, summary and cover go out as
 * null.
 */
package com.selnotro.atwork.api.sdk.wallet_1.requestJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.SourceInfo
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType

/** Body that gives a red envelope into a chat: the total in fen split into quantity shares. */
class AssetsGiveRedPacketsRequestJson(
    @SerializedName("conversation")
    val conversation: Conversation?,
    @SerializedName("amount")
    val amount: Long,
    @SerializedName("quantity")
    val quantity: Long,
    @SerializedName("type")
    val type: RedEnvelopeType?,
    @SerializedName("summary")
    val summary: String?,
    @SerializedName("cover")
    val cover: String?,
    @SerializedName("meta")
    val meta: Map<String, String?>,
) {
    class Conversation(
        @SerializedName("id")
        val id: String,
        /** "discussion" or "user". */
        @SerializedName("type")
        val type: String,
        @SerializedName("domain_id")
        val domainId: String?,
    )
}

class AssetsGiveRedPacketsRequestJsonBuilder private constructor() {

    private var conversation: AssetsGiveRedPacketsRequestJson.Conversation? = null
    private var amount = 0L
    private var quantity = 0L
    private var type: RedEnvelopeType? = null
    private var summary: String? = null
    private var cover: String? = null
    /**
     * Kept in insertion order; withMeta on an existing key replaces its value.
     */
    private val meta = LinkedHashMap<String, String?>()

    companion object {
        @JvmStatic
        fun anAssetsGiveRedPacketsRequestJson() = AssetsGiveRedPacketsRequestJsonBuilder()
    }

    /** The chat the envelope is given in, from the screen's source. */
    fun withConversation(sourceInfo: SourceInfo) = apply {
        val session = sourceInfo.mSession
        // Without a session the conversation stays as it was, so build still returns null unless
        // an earlier call set it.
        if (session != null) {
            // Either the source type or the session type can make it a discussion: a DISCUSSION
            // source with a user session still sends "discussion".
            val discussion = SourceType.DISCUSSION == sourceInfo.mSourceType || SessionType.Discussion == session.type
            conversation = AssetsGiveRedPacketsRequestJson.Conversation(session.identifier, if (discussion) "discussion" else "user", session.mDomainId)
        }
    }

    fun withAmount(amount: Long) = apply { this.amount = amount }

    fun withQuantity(quantity: Long) = apply { this.quantity = quantity }

    fun withType(type: RedEnvelopeType) = apply { this.type = type }

    fun withSummary(summary: String?) = apply { this.summary = summary }

    fun withCover(cover: String?) = apply { this.cover = cover }

    fun withMeta(key: String, value: String?) = apply { meta[key] = value }

    /** Null without a chat to give into. */
    fun build(): AssetsGiveRedPacketsRequestJson? {
        val conversation = conversation ?: return null
        // The meta map is copied, so withMeta after build does not change a request already built.
        return AssetsGiveRedPacketsRequestJson(conversation, amount, quantity, type, summary, cover, LinkedHashMap(meta))
    }
}
