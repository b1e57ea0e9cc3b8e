/*
 * Registers the apm-crash-xcrash module with ModuleManager, the name XCrashApi's service
 * annotation uses. It has the same blocking, privacy and priority flags as the Bugly Pro task.
 */
package com.velbevan.workplus.apm.crash.xcrash.init

import android.content.Context

import com.velbevan.workplus.init.IInitTask
import com.xiaojinzi.component.impl.application.ModuleManager

/**
 * APM XCrash 初始化任务
 */
class XcrashInitTask : IInitTask {

    override val name = "XcrashInitTask"
    override val blockApplicationInit = true
    override val blockSplashInit = true

    override val blockApplicationAttachBaseContext = false
    override val needCheckPrivacyPolicy = false

    override val priority = Int.MAX_VALUE

    override fun action(context: Context) {
        // 注册模块
        ModuleManager.getInstance().register("apm-crash-xcrash")
    }

}
