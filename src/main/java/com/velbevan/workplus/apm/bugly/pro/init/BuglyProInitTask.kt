/*
 * Registers the apm-bugly-pro module with ModuleManager when this init task runs. It is flagged to
 * block application and splash init but not attachBaseContext, and to skip the privacy policy
 * check.
 */
package com.velbevan.workplus.apm.bugly.pro.init

import android.content.Context

import com.velbevan.workplus.init.IInitTask
import com.xiaojinzi.component.impl.application.ModuleManager

/**
 * APM Bugly Pro 初始化任务
 */
class BuglyProInitTask : IInitTask {

    override val name = "BuglyProInitTask"
    override val blockApplicationInit = true
    override val blockSplashInit = true

    override val blockApplicationAttachBaseContext = false
    override val needCheckPrivacyPolicy = false

    /**
     * Set to the largest Int value, so no task can declare a higher priority.
     */
    override val priority = Int.MAX_VALUE

    override fun action(context: Context) {
        // 注册模块
        ModuleManager.getInstance().register("apm-bugly-pro")
    }


}
