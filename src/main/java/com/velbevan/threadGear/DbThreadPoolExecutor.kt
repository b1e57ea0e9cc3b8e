package com.velbevan.threadGear

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** Database work, one task after another so that writes keep their order. */
class DbThreadPoolExecutor private constructor() : ThreadPoolExecutor(
    1, 1, 30L, TimeUnit.SECONDS, LinkedBlockingQueue(), NamedThreadFactory("db")
) {
    init {
        allowCoreThreadTimeOut(true)
    }

    companion object {
        private val sInstance by lazy { DbThreadPoolExecutor() }

        @JvmStatic
        fun getInstance(): DbThreadPoolExecutor = sInstance
    }
}
