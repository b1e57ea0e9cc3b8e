/*
 * Watches running AsyncTasks through a map keyed by hash code that holds weak references, so that
 * clearTask can cancel every task still alive. Subclasses of AsyncTaskWatching register themselves
 * on pre-execute and leave on post-execute.
 */
package com.selnotro.atwork.infrastructure.utils.asyncTask

import android.os.AsyncTask
import com.selnotro.atwork.infrastructure.utils.LogUtil
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * 对当前执行中的 AsyncTask 线程进行哨兵监控
 */
object AsyncTaskSentry {
    /**
     * 存储当前 AsyncTask 线程的容器
     */
    private val asyncTaskData = HashMap<Int, WeakReference<AsyncTask<*, *, *>>>()

    /**
     * 添加执行中的 AsyncTask
     */
    fun addTask(task: AsyncTask<*, *, *>) {
        LogUtil.e("task.hashCode() -> " + task + ".hashCode()")
        // A task with the same hash code replaces the earlier entry.
        asyncTaskData[task.hashCode()] = WeakReference(task)
    }

    /**
     * 移除执行中的 AsyncTask
     */
    fun removeTask(task: AsyncTask<*, *, *>) {
        asyncTaskData.remove(task.hashCode())
    }

    /**
     * 清除容器数据
     */
    fun clearTask() {
        for ((_, weakReference) in asyncTaskData) {
            val task: AsyncTask<*, *, *>? = weakReference.get()
            // cancel(true) may interrupt the running thread; entries whose task was collected are
            // skipped.
            task?.cancel(true)
        }
        asyncTaskData.clear()
    }

    /**
     * 需要监听的 AsyncTask
     */
    abstract class AsyncTaskWatching<Params, Progress, Result> : AsyncTask<Params, Progress, Result>() {

        override fun onPreExecute() {
            addTask(this)
        }

        /**
         * AsyncTask calls onCancelled instead of this for cancelled tasks, so those stay mapped
         * until clearTask.
         */
        override fun onPostExecute(result: Result) {
            removeTask(this)
        }
    }

}
