package com.velbevan.ktx.coroutine

/**
 * Callbacks of [launchChain]: the request, what to do with its result, and what to do on failure.
 */
class CoroutineBuilder<T> {
    var onRequest: (suspend () -> T?)? = null
    var onSuccess: ((T) -> Unit)? = null
    var onError: ((Throwable) -> Unit)? = null

    /** Sets [onRequest] (call form). */
    @JvmName("requestWith")
    fun setOnRequest(block: suspend () -> T?) {
        onRequest = block
    }

    /** Sets [onSuccess] (call form). */
    @JvmName("successWith")
    fun setOnSuccess(block: (T) -> Unit) {
        onSuccess = block
    }
}
