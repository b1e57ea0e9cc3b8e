/*
 * Runnable that notifyDenyAndAllowResult uses to defer a callback: it stores a pair of
 * String-to-Boolean maps and hands exactly that pair to block when run.
 */
package com.selnotro.atwork.modules.filePermission.manager

class DenyAndAllowResultRunnable(private val thisDelayOnMainThread: Any,
                                 private val runOnMainThreadReceiver: FilePermissionManager,
                                 private val block: (result: Pair<Map<String, Boolean>, Map<String, Boolean>>) -> Unit,
                                 private val value: Pair<Map<String, Boolean>, Map<String, Boolean>>): Runnable {

    override fun run() {
        block(value)
    }
}
