/*
 * Keeps one lazily created pool of three threads for image work. Tasks beyond three wait in an
 * unbounded queue.
 */
package com.velbevan.threadGear

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** Decoding and preparing images. */
class ImageThreadPoolExecutor private constructor() : ThreadPoolExecutor(
    3, 3, 30L, TimeUnit.SECONDS, LinkedBlockingQueue(), NamedThreadFactory("image")
) {
    init {
        // Lets even the core threads end after 30 idle seconds.
        allowCoreThreadTimeOut(true)
    }

    companion object {
        private val sInstance by lazy { ImageThreadPoolExecutor() }

        @JvmStatic
        fun getInstance(): ImageThreadPoolExecutor = sInstance
    }
}
