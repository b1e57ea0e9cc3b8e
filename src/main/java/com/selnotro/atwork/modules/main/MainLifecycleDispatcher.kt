package com.selnotro.atwork.modules.main

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Passes the main screen's lifecycle events on to the observers registered here, so parts of the
 * app can follow the main screen without holding it. Observers stay registered across main
 * screens; each new main screen binds itself.
 */
object MainLifecycleDispatcher {

    private val observers = CopyOnWriteArrayList<LifecycleEventObserver>()

    @JvmStatic
    fun registerLifecycleEventObserver(observer: LifecycleEventObserver) {
        observers.addIfAbsent(observer)
    }

    @JvmStatic
    fun unregisterLifecycleEventObserver(observer: LifecycleEventObserver) {
        observers.remove(observer)
    }

    /** Called by the main screen as it is created: its events go to the observers from now on. */
    @JvmStatic
    fun bind(mainOwner: LifecycleOwner) {
        mainOwner.lifecycle.addObserver(LifecycleEventObserver { source, event ->
            observers.forEach { it.onStateChanged(source, event) }
        })
    }
}
