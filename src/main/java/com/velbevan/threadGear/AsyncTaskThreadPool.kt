/*
 * Runs general work on one lazily created shared pool whose fixed thread count follows the CPU
 * count. Idle threads end after 30 seconds.
 */
package com.velbevan.threadGear

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** General background work (AsyncTasks and plain runnables). */
class AsyncTaskThreadPool private constructor() : ThreadPoolExecutor(
    POOL_SIZE, POOL_SIZE, 30L, TimeUnit.SECONDS, LinkedBlockingQueue(), NamedThreadFactory("async-task")
) {
    init {
        allowCoreThreadTimeOut(true)
    }

    companion object {
        /**
         * Clamped to 2..4: one core gives 2 threads, and eight cores give 4.
         */
        private val POOL_SIZE = Runtime.getRuntime().availableProcessors().coerceIn(2, 4)

        private val sInstance by lazy { AsyncTaskThreadPool() }

        @JvmStatic
        fun getInstance(): AsyncTaskThreadPool = sInstance
    }
}
