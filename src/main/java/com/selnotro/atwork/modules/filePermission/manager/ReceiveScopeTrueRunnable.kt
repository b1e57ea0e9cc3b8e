/*
 * Runnable posted to uiHandler that calls its block with true.
 */
package com.selnotro.atwork.modules.filePermission.manager

class ReceiveScopeTrueRunnable(val block: (Boolean) -> Unit) : Runnable {

    override fun run() {
        block(true)
    }


}
