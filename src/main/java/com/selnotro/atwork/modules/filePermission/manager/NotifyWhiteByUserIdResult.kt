/*
 * Stores value under userId in cacheReceiveScopeSendImagePermissionMap before calling block with
 * it; off the main thread, WhiteByUserIdRunnable does both later through uiHandler.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.w6s.isOnMainThread
import com.w6s.uiHandler

internal fun FilePermissionManager.notifyWhiteByUserIdResult(userId: String, value: Boolean, block: (Boolean) -> Unit) {

    if (isOnMainThread()) {
        cacheReceiveScopeSendImagePermissionMap.put(userId, value)
        block(value)
    } else {
        uiHandler.postDelayed(WhiteByUserIdRunnable(userId, value, block), 0L)
    }
}
