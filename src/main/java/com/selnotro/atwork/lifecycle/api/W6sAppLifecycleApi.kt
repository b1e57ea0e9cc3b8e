/*
 * Publishes the app-wide activity lifecycle registry as the component service for
 * IW6sAppLifecycleApi and forwards registration calls to W6sAppActivityLifecycleCallbacksOwner.
 */
package com.selnotro.atwork.lifecycle.api

import com.velbevan.workplus.api.IW6sAppLifecycleApi
import com.selnotro.atwork.infrastructure.lifecycle.W6sAppActivityLifecycleCallbacks
import com.selnotro.atwork.lifecycle.W6sAppActivityLifecycleCallbacksOwner
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(IW6sAppLifecycleApi::class)
class W6sAppLifecycleApi : IW6sAppLifecycleApi {
    override fun registerActivityLifecycleCallbacks(callback: W6sAppActivityLifecycleCallbacks?, sticky: Boolean) {
        // A null callback returns before reaching the owner, and sticky is passed through
        // unchanged.
        W6sAppActivityLifecycleCallbacksOwner.registerActivityLifecycleCallbacks(callback ?: return, sticky)
    }

    /**
     * Has no override, so callers can reach it only through this concrete class, not through the
     * interface.
     */
    fun unregisterActivityLifecycleCallbacks(callback: W6sAppActivityLifecycleCallbacks) {
        W6sAppActivityLifecycleCallbacksOwner.unregisterActivityLifecycleCallbacks(callback)
    }
}
