/*
 * Keeps one shared set of executors, created lazily on the first getExecutors call. The set has
 * one disk thread, so disk tasks run in order, plus three network threads and a main-thread
 * executor.
 */
package com.prirator

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The document space's threads: one for the database, a few for the network, and the main thread.
 */
class DocExecutors private constructor() {

    private val diskIO: Executor = Executors.newSingleThreadExecutor { Thread(it, "doc-disk-io") }
    /**
     * At most three network tasks run at once; the rest wait in the queue.
     */
    private val networkIO: Executor = Executors.newFixedThreadPool(3) { Thread(it, "doc-network-io") }
    private val mainThread = object : Executor {
        private val handler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            // The command is posted rather than run inline, so it runs later even when called on
            // the main thread.
            handler.post(command)
        }
    }

    fun diskIO(): Executor? = diskIO

    fun networkIO(): Executor = networkIO

    fun mainThread(): Executor = mainThread

    companion object {
        private val instance by lazy { DocExecutors() }

        @JvmStatic
        fun getExecutors(): DocExecutors = instance
    }
}
