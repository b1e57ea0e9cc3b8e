package com.selnotro.atwork.modules.filePermission.manager

// Hands the receive scope permission result to the block on the main thread
class ReceiveScopePermissionRunnable(
    private val delayOnMainThreadReceiver: Any,
    private val runOnMainThreadReceiver: Any,
    private val block: (Boolean) -> Unit,
    private val value: Boolean,
) : Runnable {
    override fun run() {
        with(runOnMainThreadReceiver as FilePermissionManager) {
            block.invoke(value)
        }
    }
}
