/*
 * Bundles coroutine helpers. These pick a scope from a Context and turn a callback-taking lambda
 * into a suspending call. Launch and async wrappers report failures to a handler, and a
 * builder-driven chain runs a request and passes its result to success or error callbacks.
 * launchChain first applies the caller's init block to a CoroutineBuilder, then reads its
 * onRequest, onSuccess and onError fields inside the launched coroutine.
 */
package com.velbevan.ktx.coroutine

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * A Context that is a LifecycleOwner gets its lifecycleScope, which is cancelled with that
 * lifecycle. Any other Context, such as an Application, falls back to GlobalScope, which nothing
 * cancels.
 */
val Context.coroutineScope: CoroutineScope get() = (this as? LifecycleOwner)?.lifecycleScope ?: GlobalScope

/**
 * 将回调形式的方法转为协程形式
 *
 * 不要假设它会在主线程回调
 */
suspend fun <T0> (Function1<T0, Unit>.() -> Unit).toCoroutine0(): T0 = suspendCancellableCoroutine { continuation ->
    invoke {
        // The coroutine resumes with the first value passed to the callback, on whatever thread
        // the callback runs.
        continuation.resume(it)
    }
}

/**
 * 包装成一个挂起函数返回，供外部调用
 */
suspend fun <T0> (Function1<T0, Unit>.() -> Unit).toCoroutine0Function(): suspend () -> T0 = {
    toCoroutine0()
}

/**
 * [kotlinx.coroutines[Job]]
 *
 * [exceptionHandler] should new context with [kotlinx.coroutines.CoroutineExceptionHandler] transfer with block [block] and execute
 */
fun CoroutineScope.launchSafely(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    exceptionHandler: (context: CoroutineContext, throwable: Throwable) -> Unit = { _, exception ->
        Log.e("[coroutine]", "[exception][coroutine] -> ${Log.getStackTraceString(exception)}")
    },
    block: suspend CoroutineScope.() -> Unit
) = launch(CoroutineExceptionHandler { context, exception ->
    exceptionHandler(context, exception)
} + context, start, block)

/**
 *  [kotlinx.coroutines[Deferred]]
 *
 * [exceptionHandler] should new context with [kotlinx.coroutines.CoroutineExceptionHandler] transfer with block [block] and execute
 */
fun <T> CoroutineScope.asyncSafely(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    exceptionHandler: (context: CoroutineContext, throwable: Throwable) -> Unit = { _, exception ->
        Log.e("[coroutine]", "[exception][coroutine] -> ${Log.getStackTraceString(exception)}")
    },
    block: suspend CoroutineScope.() -> T
) = async(CoroutineExceptionHandler { context, exception ->
    exceptionHandler(context, exception)
} + context, start) {
    // async keeps its failure in the Deferred rather than handing it to a
    // CoroutineExceptionHandler, so the handler is called here instead. Cancellation is skipped,
    // and the rethrow still fails the Deferred for anyone who awaits it.
    try {
        block()
    } catch (exception: Throwable) {
        if (exception !is CancellationException) exceptionHandler(coroutineContext, exception)
        throw exception
    }
}

/**
 * 回调式请求的链式调用，简化写法
 * ```kotlin
 * coroutineScope.launchChain(null) {
 *     onRequest = {
 *         withContext(Dispatchers.IO) {
 *             // TODO request
 *         }
 *     }
 *     onSuccess = { data ->
 *          // ToDO success
 *     }
 * }
 * ```
 */
fun <T> CoroutineScope.launchChain(
    requestContext: CoroutineContext?,
    init: CoroutineBuilder<T>.() -> Unit
) {
    CoroutineBuilder<T>().apply {
        init()
    }.apply {
        // Failures from onRequest or onSuccess reach onError through this handler. It takes effect
        // only when the failure is not passed up to a parent job, as in GlobalScope or under a
        // SupervisorJob.
        launch(CoroutineExceptionHandler { _, exception ->
            onError?.invoke(exception)
        }) {
            // With a requestContext such as Dispatchers.IO, the request runs there and the result
            // returns to the launching context. With null, it runs in place. A missing onRequest
            // yields null.
            val data = if (requestContext != null) {
                withContext<T?>(requestContext) {
                    onRequest?.invoke()
                }
            } else {
                onRequest?.invoke()
            }
            // The cast is unchecked, so a null result reaches onSuccess even when T is a non-null
            // type.
            @Suppress("UNCHECKED_CAST")
            onSuccess?.invoke(data as T)
        }
    }
}

/**
 * Runs the same chain with the request step on Dispatchers.IO.
 */
fun <T> CoroutineScope.launchChainIO(init: CoroutineBuilder<T>.() -> Unit) = launchChain<T>(requestContext = Dispatchers.IO, init = init)
