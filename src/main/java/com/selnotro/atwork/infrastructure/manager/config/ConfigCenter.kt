package com.selnotro.atwork.infrastructure.manager.config

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Observers of groups of settings ("vpn", "watermark", ...), told when the settings of their
 * group change.
 */
object ConfigCenter {

    private val observers = ConcurrentHashMap<String, CopyOnWriteArrayList<IConfigObserver>>()

    @JvmStatic
    fun addObserver(context: Context, key: String, observer: IConfigObserver) {
        observers.getOrPut(key) { CopyOnWriteArrayList() }.add(observer)
    }

    @JvmStatic
    fun removeObserver(key: String, observer: IConfigObserver) {
        observers[key]?.remove(observer)
    }

    /** Tells the observers of [key] that its settings changed. */
    @JvmStatic
    fun notifyChanged(key: String) {
        observers[key]?.forEach { it.onChanged() }
    }
}
