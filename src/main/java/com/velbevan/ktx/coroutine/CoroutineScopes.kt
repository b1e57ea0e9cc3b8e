package com.velbevan.ktx.coroutine

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * The scope work started from this context runs in: the lifecycle scope of an activity or other
 * lifecycle owner, otherwise the global scope.
 */
@JvmName("scopeOf")
fun Context.getCoroutineScope(): CoroutineScope = coroutineScope

@JvmName("scopeOfContext")
fun getCoroutineScope(context: Context): CoroutineScope = context.coroutineScope

/** [launchChainIO] on the given scope. */
fun <T> launchChainIO(scope: CoroutineScope, init: CoroutineBuilder<T>.() -> Unit) = scope.launchChainIO(init)
