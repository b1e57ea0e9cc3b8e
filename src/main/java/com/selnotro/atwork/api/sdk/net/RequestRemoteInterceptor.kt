package com.selnotro.atwork.api.sdk.net

import java.util.concurrent.ConcurrentHashMap

/**
 * Holds back requests whose last answer said they will fail again (for example an app the user
 * may not see), for a while after that answer.
 */
object RequestRemoteInterceptor {

    /** request id -> when it was held back (ms) */
    private val interceptedAt = ConcurrentHashMap<String, Long>()

    @JvmStatic
    fun addInterceptRequestId(requestId: String) {
        interceptedAt[requestId] = System.currentTimeMillis()
    }

    @JvmStatic
    fun removeInterceptRequestId(requestId: String) {
        interceptedAt.remove(requestId)
    }

    /**
     * True when the request may go: it was never held back, or was held back at least
     * durationMs ago.
     */
    @JvmStatic
    fun checkLegal(requestId: String, durationMs: Long): Boolean {
        val time = interceptedAt[requestId] ?: return true
        return System.currentTimeMillis() - time >= durationMs
    }
}
