/*
 * Starts the Bugly Pro SDK from the shared init params and logs both the params and the SDK's init
 * result.
 */
package com.velbevan.workplus.apm.bugly

import android.content.Context
import com.velbevan.workplus.apm.api.W6sAPMInitParams
import com.velbevan.workplus.apm.bugly.pro.sdk.init as buglyProSdkInit
import com.selnotro.atwork.infrastructure.utils.LogUtil

fun init(ctx: Context, initParams: W6sAPMInitParams?) {
    LogUtil.i("[apm][buglyPro] init initParams: $initParams ")

    val appId = initParams?.appId
    val appKey = initParams?.appKey
    // Without both appId and appKey the SDK is not started.
    if (appId != null && appKey != null) {
        LogUtil.i("[apm][buglyPro] init result: ${buglyProSdkInit(ctx, appId, appKey)} ")
    }
}
