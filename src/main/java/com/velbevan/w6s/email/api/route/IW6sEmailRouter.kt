/*
 * Declares the entry points for opening the main email screen or a compose screen; the
 * implementation is looked up at runtime.
 */
package com.velbevan.w6s.email.api.route

import android.content.Context

import com.xiaojinzi.component.impl.service.ServiceManager

interface IW6sEmailRouter {

    fun routeMain(context: Context)

    fun routeCompose(context: Context, toList: List<String>?, topic: String?, content: String?)

    companion object {
        // Nullable, so callers must handle ServiceManager returning no implementation.
        val instance: IW6sEmailRouter?
            get() = ServiceManager.get(IW6sEmailRouter::class.java)
    }

}
