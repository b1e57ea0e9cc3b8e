package com.selnotro.atwork.modules.wallet_1.manager

/** Where a query of an envelope's state to the wallet stands. */
enum class RedPacketQueryStatus {
    QUERYING,
    SUCCESS,
    FAIL
}
