/*
 * Holds back the move past the splash screen until every registered blocking task reports done, or
 * until a 5-second timeout fires. run() stamps a start time, starts each ISplashTask among the
 * registered tasks and arms the timeout. notifyTaskDone re-checks the blocking tasks. Both paths
 * end in handleNextAction, which pads the wait to 500 ms and then calls the registerNextAction
 * callback once. A task registered after run() is not started by that run.
 */
package com.velbevan.workplus.init.splash

import android.os.Handler
import android.os.Looper
import androidx.core.os.HandlerCompat
import com.selnotro.atwork.infrastructure.utils.LogUtil

object SplashStartCore {

    /**
     * Kept across runs and cleared once the blocking tasks are done, so a later run() finds it
     * empty and goes straight on.
     */
    val taskConfig = HashSet<ISplashBlockTask>()

    /**
     * -1 means no run is in progress. runStarted tests for a value above 0, so a notifyTaskDone
     * before run() or after the trigger does nothing.
     */
    private var startRunTime = -1L
    private const val BLOCK_TK = "BLOCK_TK"
    /**
     * Receives true when the tasks finished and false when the timeout fired.
     */
    private var nextAction: ((doneClearTask: Boolean) -> Unit)? = null

    private val handler = Handler(Looper.getMainLooper())

    fun run() {

        LogUtil.i("[splash] 开始队列检查")

        startRunTime = System.currentTimeMillis()
        if (noneTask()) {

            LogUtil.i("[splash] 队列为空, 直接进入主界面")

            handleNextAction(true)
        } else {

            if (allTaskDone()) {

                LogUtil.i("[splash] 队列全部已完成, 直接进入主界面")

                taskConfig.clear()
                handleNextAction(true)
                return
            }

            // Other ISplashBlockTask types are not started here. Their state is only read through
            // block and isTaskDone.
            taskConfig.filterIsInstance<ISplashTask>().forEach {
                it.run()
            }

            // stop waiting for blocking tasks after 5 seconds
            HandlerCompat.postDelayed(handler, { handleNextAction(false) }, BLOCK_TK, 5000L)
        }
    }

    /**
     * The callback is always posted to the main looper. Example: with runTime 120 the delay is 380
     * ms; with runTime 700 it is posted at once.
     */
    internal fun handleNextAction(doneClearTask: Boolean) {
        val runTime = System.currentTimeMillis() - startRunTime

        // the splash stays visible for at least 500 ms
        if (500L <= runTime) {
            handler.post {
                triggerNextAction(doneClearTask)
            }
            return
        }

        handler.postDelayed({ triggerNextAction(doneClearTask) }, 500L - runTime)
    }

    fun registerTask(task: ISplashBlockTask) {
        LogUtil.i("[splash] registerTask ${task.label} ")
        taskConfig.add(task)
    }

    fun registerNextAction(action: (Boolean) -> Unit) {
        nextAction = action
    }

    fun notifyTaskDone(taskId: String) {
        checkTaskClean()
    }

    private fun checkTaskClean() {
        if (!runStarted()) return

        if (allTaskDone()) {
            LogUtil.i("[splash] task 队列完成, 进入主界面 耗时: ${System.currentTimeMillis() - startRunTime}")

            taskConfig.clear()
            // Cancels the pending 5-second timeout, which was posted under the same token.
            handler.removeCallbacksAndMessages(BLOCK_TK)

            handleNextAction(true)
        }
    }

    /**
     * Tasks whose block is false never hold the splash. With no blocking tasks the result is true.
     */
    private fun allTaskDone(): Boolean {
        val blockTaskList = taskConfig.filter { it.block }
        if (blockTaskList.isEmpty()) {
            return true
        }

        return blockTaskList.none { !it.isTaskDone }
    }

    private fun noneTask(): Boolean {
        return taskConfig.isEmpty()
    }

    private fun runStarted(): Boolean = startRunTime > 0

    /**
     * Clears the callback and the start time after the call, so a second trigger in the same run,
     * such as a late timeout, invokes nothing.
     */
    internal fun triggerNextAction(doneClearTask: Boolean) {
        nextAction?.invoke(doneClearTask)

        nextAction = null

        startRunTime = -1L
    }
}
