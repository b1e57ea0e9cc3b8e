/*
 * Adapts the Bugly Pro SDK functions to IW6sAPMApi, with init going through the package-level init
 * that checks credentials.
 */
package com.velbevan.workplus.apm.bugly.pro.api

import android.content.Context
import com.velbevan.workplus.apm.api.IW6sAPMApi
import com.velbevan.workplus.apm.api.W6sAPMInitParams
import com.velbevan.workplus.apm.bugly.init as buglyProInit
import com.velbevan.workplus.apm.bugly.pro.sdk.setUserId as buglyProSetUserId
import com.velbevan.workplus.apm.bugly.pro.sdk.setDeviceId as buglyProSetDeviceId
import com.velbevan.workplus.apm.bugly.pro.sdk.testJavaCrash as buglyProTestJavaCrash
import com.velbevan.workplus.apm.bugly.pro.sdk.testNativeCrash as buglyProTestNativeCrash
import com.velbevan.workplus.apm.bugly.pro.sdk.postException as buglyProPostException
import com.xiaojinzi.component.anno.ServiceAnno

/**
 * Registered with the component library as an IW6sAPMApi service named "apm-bugly-pro", so it can
 * be resolved by that name.
 */
@ServiceAnno(name = ["apm-bugly-pro"], value = [IW6sAPMApi::class])
class BuglyProApi : IW6sAPMApi {

    override fun init(ctx: Context, initParam: W6sAPMInitParams?) {
        buglyProInit(ctx, initParam)
    }

    override fun setUserId(key: String?) {
        buglyProSetUserId(key = key)
    }
    /**
     * ctx is not used; only the key reaches the SDK.
     */
    fun setDeviceId(ctx: Context, key: String?) {
        buglyProSetDeviceId(key = key)
    }

    /**
     * runInNewThread is not passed on to the SDK call.
     */
    override fun testJavaCrash(runInNewThread: Boolean?) {
        buglyProTestJavaCrash()
    }

    override fun testNativeCrash(runInNewThread: Boolean?) {
        buglyProTestNativeCrash()
    }

    fun testANRCrash() {
        buglyProTestNativeCrash()
    }

    /**
     * Forwards a caught throwable to the Bugly Pro SDK.
     */
    fun postException(e: Throwable) {
        buglyProPostException(e)
    }
}
