/*
 * Handles a failed send-image permission flow by giving block true, at once on the main thread or
 * posted through uiHandler otherwise.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.w6s.isOnMainThread
import com.w6s.uiHandler
import kotlinx.coroutines.flow.FlowCollector

fun FlowCollector<Boolean>.handleSendImagePermissionError(e: Throwable, block: (Boolean) -> Unit) {
    if(isOnMainThread()) {
        block.invoke(true)

    } else {
        uiHandler.postDelayed({
            block.invoke(true)
        }, 0L)
    }
}
