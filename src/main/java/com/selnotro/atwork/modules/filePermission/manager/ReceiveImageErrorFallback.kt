/*
 * Always delivers true to block on the main thread, calling it inline there or posting it to
 * uiHandler with zero delay otherwise.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.w6s.isOnMainThread
import com.w6s.uiHandler
import kotlinx.coroutines.flow.FlowCollector

fun FlowCollector<Boolean>.receiveImageErrorFallback(block: (Boolean) -> Unit) {
    //判断是否在主线程
    if (isOnMainThread()) {
        block(true)
    } else {
        uiHandler.postDelayed({
            block(true)
        }, 0L)
    }
}
