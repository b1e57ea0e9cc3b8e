/*
 * Holds a callback and a Boolean result, so that running it later calls block with that stored
 * value.
 */
package com.selnotro.atwork.modules.filePermission.manager

class CheckFileUploadPermissionRunnable(private val thisDelayOnMainThread: Any?, private val thisRunOnMainThread: Any?, private val block: (Boolean) -> Unit, private val value: Boolean): Runnable {
    override fun run() {
        block(value)
    }
}
