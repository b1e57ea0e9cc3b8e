package com.selnotro.atwork.cordova.plugin.net

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The threads one page's network plug-in runs its requests on; idle threads end after a minute,
 * and all of them when the page goes.
 */
class NetworkThreadPool(
    private val executor: ExecutorService = ThreadPoolExecutor(
        POOL_SIZE, POOL_SIZE, 60L, TimeUnit.SECONDS, LinkedBlockingQueue()
    ).apply { allowCoreThreadTimeOut(true) }
) {

    fun execute(task: () -> Unit) {
        executor.execute(task)
    }

    fun shutdownNow() {
        executor.shutdownNow()
    }

    companion object {
        private const val POOL_SIZE = 4
    }
}
