/*
 * Posted by notifyWhiteUserTrue; when run it calls block with true.
 */
package com.selnotro.atwork.modules.filePermission.manager

class WhiteUserTrueRunnable(val block: (Boolean) -> Unit) : Runnable {


    override fun run() {
        block(true)
    }

}
