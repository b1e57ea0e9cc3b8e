/*
 * Calls into xCrash: init attaches a logging Java crash callback and then starts xCrash. The test
 * helpers trigger Java or native crashes, defaulting to a new thread.
 */
package com.velbevan.workplus.apm.crash.xcrash.sdk

import android.content.Context

import com.selnotro.atwork.infrastructure.utils.LogUtil

import xcrash.XCrash

/**
 * xcrash 初始化
 */
internal fun init(ctx: Context, initParams: XCrash.InitParameters?) {
    // Skipped when params are null, so in that case no callback logs Java crashes.
    initParams?.setJavaCallback { logPath, emergency ->
        LogUtil.i("[apm][crash][xcrash] xcrash catch logPath: $logPath $emergency ")
    }

    val result = XCrash.init(ctx, initParams)
    // The code treats a result of 0 as success in the log.
    LogUtil.i("[apm][crash][xcrash] init result: $result  success: ${result == 0} ")

}

internal fun testJavaCrash(runInNewThread: Boolean?) {
    XCrash.testJavaCrash(runInNewThread ?: true);
}

internal fun testNativeCrash(runInNewThread: Boolean?) {
    XCrash.testNativeCrash(runInNewThread ?: true)
}
