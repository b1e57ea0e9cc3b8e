/*
 * Runs registered startup tasks in three phases: Application attachBaseContext, Application
 * onCreate, and after the privacy policy is signed. All phases read one shared task list, filter
 * it by each task's flags and sort it by priority, highest first. Tasks that block the application
 * run on the caller's thread, and the rest run on one pooled thread. On that thread,
 * splash-blocking tasks run first, then the phase's gate task registered with SplashStartCore is
 * marked done, then the remaining tasks run. Each task that runs is removed from the list by name,
 * so later phases skip it.
 */
package com.velbevan.workplus.init

import android.content.Context
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.init.splash.SplashStartCore
import com.velbevan.workplus.init.task.splashBlock.RunApplicationInitTasksDirectlySplashBlockTask
import com.velbevan.workplus.init.task.splashBlock.RunApplicationInitTasksSignedPrivacyPolicySplashBlockTask
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.LogUtil
import kotlin.time.TimeSource
import kotlinx.coroutines.launch

object InitManager {

    /**
     * Shared by every phase and the pooled threads; registerInitTask keeps names unique.
     */
    private val tasks =  ArrayList<IInitTask>()

    /**
     * Returns the live list rather than a copy, so changes made by callers affect what later
     * phases run.
     */
    fun getTasks(): ArrayList<IInitTask> {
        return tasks
    }


    /**
     * 门控任务执行前, 触发的初始化任务
     *
     */
    fun preInit(context: Context) {
        runApplicationPreInitTasksDirectly(context)
    }


    /**
     * 同意隐私协议之后, 再进行初始化
     *
     */
    fun runApplicationInitTasksSignedPrivacyPolicy(context: Context, done: () -> Unit) {
        val task = RunApplicationInitTasksSignedPrivacyPolicySplashBlockTask()
        SplashStartCore.registerTask(task)

        // Runs in the context's coroutine scope; done is forwarded and not called here.
        context.getCoroutineScope().launch {
            doRunApplicationInitTasksSignedPrivacyPolicy(context, task) {
                done()
            }
        }
    }

    internal fun doRunApplicationInitTasksSignedPrivacyPolicy(
        context:Context,
        splashBlockTask: RunApplicationInitTasksSignedPrivacyPolicySplashBlockTask,
        done: () -> Unit) {
        val mark = TimeSource.Monotonic.markNow()
        // 阻塞的任务
        tasks.filter {
            it.blockApplicationInit
        }.filter {
            // Drops every task when the policy is not signed, and always drops tasks with
            // needCheckPrivacyPolicy false.
            it.needCheckPrivacyPolicy && CommonShareInfo.haveSignPrivacyProtocol(context)
        }.sortedByDescending {
            it.priority
        }.forEach {
            runTask(context, it)
        }
        LogUtil.i("[init] 签订隐私协议后 堵塞的任务执行完毕, 耗时: ${mark.elapsedNow()}")

        // The list is filtered again on the pooled thread, so tasks removed by the blocking loop
        // above are not picked up.
        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            // 阻塞启动页的任务
            val mark2 = TimeSource.Monotonic.markNow()
            val asyncTasks = tasks.filter {
                !it.blockApplicationInit
            }.filter {
                it.needCheckPrivacyPolicy && CommonShareInfo.haveSignPrivacyProtocol(context)
            }.sortedByDescending {
                it.priority
            }

            asyncTasks.filter {
                it.blockSplashInit
            }.forEach {
                runTask(context, it)
            }

            // Releases the splash gate once splash-blocking tasks finish, while non-blocking ones
            // may still be pending.
            splashBlockTask.doneTask()

            // 非阻塞任务
            asyncTasks.filter {
                !it.blockSplashInit
            }.forEach {
                runTask(context, it)
            }
            LogUtil.i("[init] 签订隐私协议后, 非堵塞的任务(挂在线程), 耗时: ${mark2.elapsedNow()}")
        }

        // Called as soon as the pooled work is queued, before any of it has run.
        done()
    }

    private fun runTask(context: Context, task: IInitTask) {
        // A task that fails isLegal is not unregistered, so a later phase may run it.
        if (!task.isLegal(context)) {
            LogUtil.i("[init] 任务非法，取消执行  任务名: ${task.name}")
            return
        }

        val mark = TimeSource.Monotonic.markNow()
        task.action(context)

        // For example, a task flagged for both attachBaseContext and application init runs in
        // preInit and is then gone before onCreate.
        unregisterInitTask(task)

        LogUtil.i("[init] 执行任务完毕 任务名: ${task.name} 耗时: ${mark.elapsedNow()}")
    }

    /**
     * 执行 Application onCreate 生命周期挂的任务
     */
    fun runApplicationInitTasksDirectly(context: Context) {
        val task = RunApplicationInitTasksDirectlySplashBlockTask()
        SplashStartCore.registerTask(task)

        val mark = TimeSource.Monotonic.markNow()
        // 阻塞的任务
        tasks.filter {
            // needCheckPrivacyPolicy is not checked here, so flagged tasks run whether or not the
            // policy is signed.
            it.blockApplicationInit
        }.sortedByDescending {
            it.priority
        }.forEach {
            runTask(context, it)
        }
        LogUtil.i("[init] 必须堵塞 Application onCreate 的任务执行完毕, 耗时: ${mark.elapsedNow()}")

        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            // 阻塞启动页的任务
            val mark2 = TimeSource.Monotonic.markNow()
            val asyncTasks = tasks.filter {
                !it.blockApplicationInit
            }.sortedByDescending {
                it.priority
            }

            asyncTasks.filter {
                it.blockSplashInit
            }.forEach {
                runTask(context, it)
            }

            // Same gate release as in the signed-policy phase, but applied to this phase's own
            // gate task.
            task.doneTask()

            // 非阻塞任务
            asyncTasks.filter {
                !it.blockSplashInit
            }.forEach {
                runTask(context, it)
            }
            LogUtil.i("[init] 非堵塞 Application onCreate 的任务(挂载线程), 耗时: ${mark2.elapsedNow()}")
        }

    }
    /**
     *
     * 执行 Application 的 attachBaseContext 挂的任务
     */
    fun runApplicationPreInitTasksDirectly(context: Context) {
        val mark = TimeSource.Monotonic.markNow()
        // 阻塞的任务
        tasks.filter {
            it.blockApplicationAttachBaseContext
        }.sortedByDescending {
            it.priority
        }.forEach {
            runTask(context, it)
        }
        LogUtil.i("[init] 必须堵塞 Application attachBaseContext 的任务执行完毕, 耗时: ${mark.elapsedNow()}")
    }



    /**
     * Entry point for the onCreate phase.
     */
    fun start(context: Context) {
        runApplicationInitTasksDirectly(context)
    }

    fun registerInitTask(task: IInitTask) {
        // On a name clash, the first registration wins and the later task is silently ignored.
        if (tasks.isNotEmpty()) {
            val anyEquals = tasks.any {
                it.name == task.name
            }

            if(anyEquals) {
                return
            }
        }
        tasks.add(task)
    }

    fun unregisterInitTask(task: IInitTask) {
        // Removes every entry with that name, not only this instance.
        tasks.removeAll {
            it.name == task.name
        }
    }
}
