// Stand-in for the Component router library's ServiceManager (not served); written from this project's uses.
package com.xiaojinzi.component.impl.service

import com.xiaojinzi.component.support.Callable
import java.util.concurrent.ConcurrentHashMap

/**
 * Service registry keyed by interface, or by interface and name. An implementation is built by its
 * Callable on the first lookup. A lookup of an unregistered key gives null.
 */
object ServiceManager {

    private val services = ConcurrentHashMap<String, Callable<*>>()

    private fun key(tClass: Class<*>, name: String?): String =
        if (name == null) tClass.name else "${tClass.name}#$name"

    @JvmStatic
    fun <T> register(tClass: Class<T>, callable: Callable<out T>) {
        services[key(tClass, null)] = callable
    }

    @JvmStatic
    fun <T> register(tClass: Class<T>, name: String, callable: Callable<out T>) {
        services[key(tClass, name)] = callable
    }

    @JvmStatic
    fun unregister(tClass: Class<*>) {
        services.remove(key(tClass, null))
    }

    @JvmStatic
    fun unregister(tClass: Class<*>, name: String) {
        services.remove(key(tClass, name))
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> get(tClass: Class<T>): T = services[key(tClass, null)]?.get() as T

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> get(tClass: Class<T>, name: String?): T = services[key(tClass, name)]?.get() as T

    inline fun <reified T : Any> get(): T? = get(T::class.java)
}
