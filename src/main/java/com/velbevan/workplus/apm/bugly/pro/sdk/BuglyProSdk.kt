/*
 * Thin wrappers over the Bugly library. init builds a BuglyBuilder from the app id and key and
 * hands it to Bugly.init. The id setters forward user and unique ids to Bugly, defaulting to the
 * app context and a null key.
 */
package com.velbevan.workplus.apm.bugly.pro.sdk

import android.content.Context
import android.os.Build

import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.tencent.bugly.library.Bugly
import com.tencent.bugly.library.BuglyBuilder
import com.tencent.bugly.library.BuglyLogLevel
import com.w6s.ctxApp
import com.w6s.isDebug

fun init(ctx: Context, appId: String, appKey: String): Boolean {
    val builder = BuglyBuilder(appId, appKey)
    builder.deviceModel = Build.MODEL
    // Debug builds report as Debug and every other build as Release; debugMode below follows the
    // same flag, while logLevel stays at debug for both.
    builder.appVersionType = if (isDebug) "Debug" else "Release"
    builder.logLevel = BuglyLogLevel.LEVEL_DEBUG
    builder.enableAllThreadStackCrash = true
    builder.enableAllThreadStackAnr = true
    builder.enableCrashProtect = true
    builder.debugMode = isDebug

    // Returns Bugly.init's own result, so the caller learns whether setup succeeded.
    return Bugly.init(ctx, builder)
}

/**
 * 更新用户id
 */
fun setUserId(ctx: Context = ctxApp, key: String? = null) {
    // A null key is passed straight through to Bugly unchanged.
    Bugly.updateUserId(ctx, key)
}

/**
 * 更新deviceid
 */
fun setDeviceId(ctx: Context = ctxApp, key: String? = null) {
    Bugly.updateUniqueId(ctx, key)
    LogUtil.d("[apm][bugly][pro] setDeviceId key: $key")
}

fun postException(e: Throwable) {

}

fun testJavaCrash() {
    Bugly.testCrash(100)
}

fun testNativeCrash() {
    Bugly.testCrash(101)
}
