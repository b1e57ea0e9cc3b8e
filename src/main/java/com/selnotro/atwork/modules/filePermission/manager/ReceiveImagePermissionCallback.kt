/*
 * Hands value to block on the main thread: inline when already there, else through a zero-delay
 * uiHandler post.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.w6s.isOnMainThread
import com.w6s.uiHandler

fun receiveImagePermissionCallback(value: Boolean, block: (Boolean) -> Unit) {
    //判断是否在主线程
    if (isOnMainThread()) {
        block(value)
    } else {
        uiHandler.postDelayed({
            block(value)
        }, 0L)
    }
}
