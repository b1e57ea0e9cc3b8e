/*
 * Runnable that defers a Boolean callback: the value is fixed at construction and handed unchanged
 * to block each time run is called.
 */
package com.selnotro.atwork.modules.filePermission.manager

class ReceiveImagePermissionRunnable(private val thisDelayOnMainThread: Any,
                                     private val runOnMainThreadReceiver: FilePermissionManager,
                                     private val block: (receiveImageEnable: Boolean) -> Unit,
                                     private val value: Boolean): Runnable {

    override fun run() {
        block(value)
    }
}
