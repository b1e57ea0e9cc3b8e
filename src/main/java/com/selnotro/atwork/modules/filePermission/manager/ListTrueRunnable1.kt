package com.selnotro.atwork.modules.filePermission.manager

/**
 * Like ListTrueRunnable2, running it always passes true to block.
 */
class ListTrueRunnable1(private val thisDelayOnMainThread: Any,
                        private val runOnMainThreadReceiver: FilePermissionManager,
                        private val block: (result: Boolean) -> Unit): Runnable {

    override fun run() {
        block(true)
    }
}
