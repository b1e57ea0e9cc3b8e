package com.selnotro.atwork.infrastructure.utils.extension

import com.xiaojinzi.component.impl.service.ServiceManager
import kotlin.reflect.KClass

/**
 * A null serviceName uses the single-argument lookup. Any other value selects the service by that
 * name.
 */
fun <T: Any> KClass<T>.fetch(serviceName: String? = null): T {
    return if (serviceName == null) ServiceManager.get(this.java) else ServiceManager.get(this.java, serviceName)
}

/**
 * The service registered for the class, or null when no module registered one.
 */
fun <T: Any> fetch(clazz: KClass<T>): T? = ServiceManager.get(clazz.java) as T?

/** The service registered for [T], or null when no module registered one. */
inline fun <reified T : Any> fetch(): T? = fetch(T::class)
