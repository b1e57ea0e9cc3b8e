/*
 * Looks up this class's service through ServiceManager, using the name only when serviceName is
 * non-null.
 */
package com.velbevan.workplus.encryption.extension

import com.xiaojinzi.component.impl.service.ServiceManager
import kotlin.reflect.KClass

fun <T : Any> KClass<T>.fetch(serviceName: String?): T {
    return if (serviceName == null) {
        ServiceManager.get(java)
    } else {
        ServiceManager.get(java, serviceName)
    }
}
