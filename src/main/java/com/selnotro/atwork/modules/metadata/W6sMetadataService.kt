/*
 * Runs a subclass's metadata sync in the background on the IO dispatcher, at most once per
 * activation and never twice at the same time. A finished sync switches the service off and
 * records its finish time, and activeAndCheckSyncRemote switches it back on only for triggers
 * stamped no earlier than that time.
 */
package com.selnotro.atwork.modules.metadata

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.ktx.coroutine.launchSafely
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.atomic.AtomicBoolean

abstract class W6sMetadataService {

    @Volatile
    private var syncMetadataActive = true

    @Volatile
    private var lastSyncMetadataTimestamp = -1L

    private val syncRunning = AtomicBoolean(false)

    open fun clear() {
        syncMetadataActive = true
        lastSyncMetadataTimestamp = -1L
    }

    fun checkSyncRemote() {

        if (!syncMetadataActive) return
        if (!syncRunning.compareAndSet(false, true)) return

        ctxApp.getCoroutineScope().launchSafely(Dispatchers.IO) {
            try {
                triggerSyncMetadataSync()
                // These lines are skipped when the sync throws, so the service stays active and
                // the next check retries.
                syncMetadataActive = false
                lastSyncMetadataTimestamp = System.currentTimeMillis()
            } finally {
                syncRunning.set(false)
            }
        }
    }


    abstract fun triggerSyncMetadataSync()

    fun activeAndCheckSyncRemote(triggerSyncTimestamp: Long) {
        // A trigger older than the last finished sync is ignored; the starting value of -1 lets
        // every trigger through.
        if (triggerSyncTimestamp < lastSyncMetadataTimestamp) return
        syncMetadataActive = true
        checkSyncRemote()
    }


}
