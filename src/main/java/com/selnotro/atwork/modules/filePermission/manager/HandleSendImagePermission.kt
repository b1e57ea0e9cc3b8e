/*
 * Delivers this Boolean to block, directly on the main thread, otherwise posted through uiHandler
 * with zero delay.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.w6s.isOnMainThread
import com.w6s.uiHandler

fun Boolean.handleSendImagePermission(block: (Boolean) -> Unit) {
    if (isOnMainThread()) {
        block.invoke(this)
    } else {
        uiHandler.postDelayed({
            block.invoke(this)
        }, 0L)
    }
}
