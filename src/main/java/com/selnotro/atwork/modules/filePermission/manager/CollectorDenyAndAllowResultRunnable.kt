/*
 * Wraps a callback and a fixed pair of String-to-Boolean maps as a Runnable, so
 * emitDenyAndAllowResult can post the callback to run later with the pair chosen at construction.
 */
package com.selnotro.atwork.modules.filePermission.manager

import kotlinx.coroutines.flow.FlowCollector

class CollectorDenyAndAllowResultRunnable(private val thisDelayOnMainThread: Any,
                                          private val runOnMainThreadReceiver: FlowCollector<Pair<Map<String, Boolean>, Map<String, Boolean>>>,
                                          private val block: (result: Pair<Map<String, Boolean>, Map<String, Boolean>>) -> Unit,
                                          private val result: Pair<Map<String, Boolean>, Map<String, Boolean>>): Runnable {

    /**
     * Hands block the pair captured when the runnable was built, not a value read at run time.
     */
    override fun run() {
        block(result)
    }
}
