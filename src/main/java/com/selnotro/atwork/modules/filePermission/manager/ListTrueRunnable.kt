/*
 * A Runnable that, whenever run, passes true to the callback it was built with.
 */
package com.selnotro.atwork.modules.filePermission.manager

class ListTrueRunnable(private val thisDelayOnMainThread: Any,
                       private val runOnMainThreadReceiver: FilePermissionManager,
                       private val block: (result: Boolean) -> Unit): Runnable {

    override fun run() {
        block(true)
    }
}
