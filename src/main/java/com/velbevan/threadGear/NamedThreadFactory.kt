/*
 * Builds daemon threads with a numbered name and the given priority. The counter starts at 1 and
 * counts per factory instance.
 */
package com.velbevan.threadGear

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** Names the pool's threads "[name]-1", "[name]-2", ... */
internal class NamedThreadFactory(private val name: String, private val priority: Int = Thread.NORM_PRIORITY) : ThreadFactory {
    private val count = AtomicInteger(0)

    override fun newThread(runnable: Runnable): Thread = Thread(runnable, "$name-${count.incrementAndGet()}").apply {
        isDaemon = true
        priority = this@NamedThreadFactory.priority
    }
}
