/*
 * Registers activity-result launchers directly on an activity's ActivityResultRegistry under a
 * caller-supplied key, using the register call that takes no lifecycle owner. The
 * ActivityResultCaller overload dispatches by runtime type. The fragment variant delegates to its
 * host activity, so every launcher is tied to an activity. The activity variant adds a lifecycle
 * observer that unregisters the launcher on ON_DESTROY.
 */
package com.velbevan.ktx.activity

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.UUID

/**
 * The default key is a fresh random UUID, so each call gets its own registry entry. Callers that
 * are neither a ComponentActivity nor a Fragment get an IllegalStateException.
 */
fun <I, O> ActivityResultCaller.registerActivityResultDirectly(key: String = UUID.randomUUID().toString(), contract: ActivityResultContract<I, O>, callback: ActivityResultCallback<O>): ActivityResultLauncher<I> {
    return when (this) {
        is ComponentActivity -> {
            this.registerActivityResultDirectly(key, contract, callback)
        }

        is Fragment -> {
            this.registerActivityResultDirectly(key, contract, callback)
        }

        else -> {
            throw IllegalStateException("not support")
        }
    }
}

fun <I, O> ComponentActivity.registerActivityResultDirectly(key: String, contract: ActivityResultContract<I, O>, callback: ActivityResultCallback<O>): ActivityResultLauncher<I> {
    val launcher = activityResultRegistry.register(key, contract, callback)
    // The registry does not release the entry by itself, so without this observer the callback
    // would stay registered under the key after the activity is destroyed.
    this.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                launcher.unregister()
            }
        }
    })
    return launcher
}

fun <I, O> Fragment.registerActivityResultDirectly(key: String = UUID.randomUUID().toString(), contract: ActivityResultContract<I, O>, callback: ActivityResultCallback<O>): ActivityResultLauncher<I> {
    // requireActivity throws if the fragment is not attached. The callback is unregistered only
    // when the host activity is destroyed, not when the fragment is.
    return this.requireActivity().registerActivityResultDirectly(key, contract, callback)
}
