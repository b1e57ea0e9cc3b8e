/*
 * Turns any error from a preview-permission flow into a false result for the callback, delivered
 * directly on the main thread and otherwise posted through uiHandler.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.w6s.isOnMainThread
import com.w6s.uiHandler
import kotlinx.coroutines.flow.FlowCollector

// A failed check is reported to the caller as not permitted.
internal class CheckFilePreviewPermissionCatch(private val block: (Boolean) -> Unit): suspend (FlowCollector<Boolean>, Throwable) -> Unit {
    /**
     * Neither collector nor e is read, so the flow emits nothing more after the error.
     */
    override suspend operator fun invoke(collector: FlowCollector<Boolean>, e: Throwable) {
        if (isOnMainThread()) {
            block(false)
        } else {
            uiHandler.postDelayed({
                block(false)
            }, 0L)
        }
    }
}
