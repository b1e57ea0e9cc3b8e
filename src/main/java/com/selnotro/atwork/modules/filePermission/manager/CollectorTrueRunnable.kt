/*
 * Runnable that calls its stored Boolean callback with the constant true when run;
 * notifyCollectorTrue posts it when not on the main thread.
 */
package com.selnotro.atwork.modules.filePermission.manager

import kotlinx.coroutines.flow.FlowCollector

class CollectorTrueRunnable(private val thisDelayOnMainThread: Any,
                            private val runOnMainThreadReceiver: FlowCollector<Boolean>,
                            private val block: (result: Boolean) -> Unit): Runnable {

    override fun run() {
        block(true)
    }
}
