package com.selnotro.atwork.modules.lite.util

/**
 * Whether [address] (an IP, host or URL) falls in one of [ranges]; the lookup runs on the IO
 * dispatcher.
 */
suspend fun isInNetworkRangeSuspend(address: String, vararg ranges: String): Boolean =
    address.isInNetworkRangeSuspend(arrayOf(*ranges))
