/*
 * Exposes xCrash as an IW6sAPMApi service registered under apm-crash-xcrash, the same name
 * XcrashInitTask registers as a module. init and the two crash tests delegate to the package-level
 * xCrash functions.
 */
package com.velbevan.workplus.apm.crash.xcrash.api

import android.content.Context

import com.velbevan.workplus.apm.api.IW6sAPMApi
import com.velbevan.workplus.apm.api.W6sAPMInitParams
import com.velbevan.workplus.apm.crash.xcrash.init as xcrashInit
import com.velbevan.workplus.apm.crash.xcrash.sdk.testJavaCrash as sdkTestJavaCrash
import com.velbevan.workplus.apm.crash.xcrash.sdk.testNativeCrash as sdkTestNativeCrash
import com.xiaojinzi.component.anno.ServiceAnno

/**
 * XCrash API
 */
@ServiceAnno(value = [IW6sAPMApi::class], name = ["apm-crash-xcrash"])
class XCrashApi : IW6sAPMApi {

    override fun init(ctx: Context, initParam: W6sAPMInitParams?) {
        // xcrash 初始化
        xcrashInit(ctx, initParam)
    }

    /**
     * 设置deviceid
     * 仅对 Bugly 有效, xcrash无效
     */
    fun setDeviceId(ctx: Context, key: String?) {
    }

    override fun setUserId(key: String?) {
    }

    /**
     * A null runInNewThread is turned into true by the SDK function, so the test crash then runs
     * on a new thread.
     */
    override fun testJavaCrash(runInNewThread: Boolean?) {
        sdkTestJavaCrash(runInNewThread);
    }

    fun testANRCrash() {
    }

    override fun testNativeCrash(runInNewThread: Boolean?) {
        sdkTestNativeCrash(runInNewThread)
    }

    fun postException(e: Throwable) {

    }



}
