package com.velbevan.threadGear

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** Short urgent tasks: each gets a thread at once, idle threads are kept for a minute. */
class HighPriorityCachedTreadPoolExecutor private constructor() : ThreadPoolExecutor(
    0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), NamedThreadFactory("high-priority", Thread.MAX_PRIORITY)
) {
    companion object {
        private val sInstance by lazy { HighPriorityCachedTreadPoolExecutor() }

        @JvmStatic
        fun getInstance(): HighPriorityCachedTreadPoolExecutor = sInstance
    }
}
