/*
 * Runnable that invokes its stored Boolean callback with the constant true each time it is run.
 */
package com.selnotro.atwork.modules.filePermission.manager

class FavoriteTrueRunnable(private val thisDelayOnMainThread: Any,
                           private val runOnMainThreadReceiver: FilePermissionManager,
                           private val block: (result: Boolean) -> Unit): Runnable {

    override fun run() {
        block(true)
    }
}
