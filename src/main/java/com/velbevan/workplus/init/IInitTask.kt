/*
 * Defines the contract for an init task: its name, priority, blocking flags, privacy-check flag
 * and action, plus two default methods. isLegal returns false only when the task needs the privacy
 * check, the app store is enabled and the privacy protocol is unsigned. actionChild runs a
 * sub-step and logs how long it took.
 */
package com.velbevan.workplus.init

import android.content.Context
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.LogUtil
import kotlin.time.ExperimentalTime
import kotlin.time.TimeSource

/**
 * 初始化任务接口
 *
 */
interface IInitTask {

    /**
     * 相关任务名称
     */
    val name: String

    /**
     * 优先级
     */
    val priority: Int

    /**
     * 初始化任务是否会产生阻塞
     *
     */
    val blockApplicationAttachBaseContext: Boolean

    /**
     * 初始化任务是否会产生阻塞
     *
     */
    val blockApplicationInit: Boolean

    /**
     * 初始化任务是否会产生阻塞
     *
     * 返回 true 时，会阻塞闪屏页面
     */
    val blockSplashInit: Boolean


    /**
     * 是否需要进行隐私政策检查
     */
    val needCheckPrivacyPolicy: Boolean


    /**
     * 动作
     */
    fun action(context: Context)


    /**
     * 是否合法
     */
    fun isLegal(context: Context): Boolean {
        if (!needCheckPrivacyPolicy) {
            return true
        }
        // A null BeeWorks instance, null appstore or null enabled counts as disabled, so the task
        // is legal.
        return if (true == BeeWorks.getInstance()?.appstore?.enabled) {
            if (CommonShareInfo.haveSignPrivacyProtocol(context)) {
                true
            } else {
                false
            }
        } else {
            true
        }
    }

    /**
     * 执行子任务并记录耗时
     */
    @OptIn(ExperimentalTime::class)
    fun actionChild(context: Context, childTaskName: String, block: () -> Unit) {
        // A monotonic mark keeps the logged duration free of wall-clock changes.
        val markNow = TimeSource.Monotonic.markNow()

        // If block throws, the exception propagates and no duration is logged.
        block()

        LogUtil.i("[init] run init task: $childTaskName  duration: ${markNow.elapsedNow()}")
    }
}
