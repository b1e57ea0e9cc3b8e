/*
 * Delivers a pair of String-to-Boolean maps to block, directly when isOnMainThread() is true,
 * otherwise by posting a CollectorDenyAndAllowResultRunnable through uiHandler with zero delay.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.w6s.isOnMainThread
import com.w6s.uiHandler
import kotlinx.coroutines.flow.FlowCollector

inline fun FlowCollector<Pair<Map<String, Boolean>, Map<String, Boolean>>>.emitDenyAndAllowResult(
    result: Pair<Map<String, Boolean>, Map<String, Boolean>>,
    crossinline block: (result: Pair<Map<String, Boolean>, Map<String, Boolean>>) -> Unit) {
    if (isOnMainThread()) {
        block(result)
    } else {
        // block must be crossinline because it is called from a lambda that runs after this
        // inlined call has returned.
        uiHandler.postDelayed(CollectorDenyAndAllowResultRunnable(this, this, { block(it) }, result), 0L)
    }
}
