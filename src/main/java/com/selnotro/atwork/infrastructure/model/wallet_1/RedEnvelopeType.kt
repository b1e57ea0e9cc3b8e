package com.selnotro.atwork.infrastructure.model.wallet_1

/**
 * The kinds of red envelope transactions: sending one (every share the same amount, or random
 * amounts), collecting a share, and getting back what nobody collected.
 */
enum class RedEnvelopeType {
    identical_red_packet,
    random_red_packet,
    red_packet_collection,
    red_packet_refund,
    red_packet_partial_refund
}
