/*
 * Gives callers an object that reaches the package-level lifecycle callback list and its register
 * and unregister functions. Each member forwards straight to the top-level declaration of the same
 * name, so both ways of access share one list.
 */
package com.selnotro.atwork.lifecycle

import com.selnotro.atwork.infrastructure.lifecycle.W6sAppActivityLifecycleCallbacks
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Object face of the callbacks kept in W6sAppActivityLifecycleCallbacksOwner.kt, for callers in
 * other packages.
 */
object W6sAppActivityLifecycleCallbacksOwner {

    val activityLifecycleCallbacks: CopyOnWriteArrayList<W6sAppActivityLifecycleCallbacks>
        get() = com.selnotro.atwork.lifecycle.activityLifecycleCallbacks

    /**
     * Passes sticky through unchanged; it is false when the caller leaves it out.
     */
    fun registerActivityLifecycleCallbacks(callback: W6sAppActivityLifecycleCallbacks, sticky: Boolean = false) =
        com.selnotro.atwork.lifecycle.registerActivityLifecycleCallbacks(callback, sticky)

    fun unregisterActivityLifecycleCallbacks(callback: W6sAppActivityLifecycleCallbacks) =
        com.selnotro.atwork.lifecycle.unregisterActivityLifecycleCallbacks(callback)
}
