/*
 * Sets up xCrash: logs the requested log directory, converts the APM params into xCrash
 * InitParameters and passes them to the SDK init. Null params stay null the whole way through.
 */
package com.velbevan.workplus.apm.crash.xcrash

import android.content.Context

import com.velbevan.workplus.apm.api.W6sAPMInitParams
import com.velbevan.workplus.apm.crash.xcrash.sdk.init as sdkInit
import com.velbevan.workplus.apm.crash.xcrash.sdk.transfer
import com.selnotro.atwork.infrastructure.utils.LogUtil

/**
 * XCrash 工具类
 */

internal fun init(ctx: Context, initParams: W6sAPMInitParams?) {
    LogUtil.i("[apm][crash][xcrash] init initParams ${initParams?.logDir} ")

    val initParams = initParams?.transfer()
    sdkInit(ctx, initParams)
}
