/*
 * Caches value under the message's sender in FilePermissionManager's receive-image map, skipped
 * when message is null, then hands value to block, all on the main thread, posting via uiHandler
 * when needed.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.w6s.isOnMainThread
import com.w6s.uiHandler

fun receiveImagePermissionResult(value: Boolean, message: ChatPostMessage?, block: (Boolean) -> Unit) {
    //判断是否在主线程
    if (isOnMainThread()) {
        message?.let { FilePermissionManager.cacheReceiveImagePermissionMap.put(it.from, value) }
        block(value)
    } else {
        uiHandler.postDelayed({
            message?.let { FilePermissionManager.cacheReceiveImagePermissionMap.put(it.from, value) }
            block(value)
        }, 0L)
    }
}
