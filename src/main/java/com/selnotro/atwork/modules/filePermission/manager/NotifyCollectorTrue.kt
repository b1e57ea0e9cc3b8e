/*
 * Calls block with true at once when isOnMainThread() is true; otherwise wraps it in a
 * CollectorTrueRunnable and posts that through uiHandler with zero delay.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.w6s.isOnMainThread
import com.w6s.uiHandler
import kotlinx.coroutines.flow.FlowCollector

inline fun FlowCollector<Boolean>.notifyCollectorTrue(crossinline block: (result: Boolean) -> Unit) {
    if (isOnMainThread()) {
        block(true)
    } else {
        uiHandler.postDelayed(CollectorTrueRunnable(this, this, { block(it) }), 0L)
    }
}
