/*
 * Calls block with value at once when isOnMainThread holds, otherwise posts the call to uiHandler.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.w6s.isOnMainThread
import com.w6s.uiHandler

internal fun FilePermissionManager.notifyReceiveScopeResult(value: Boolean, block: (Boolean) -> Unit) {

    if (isOnMainThread()) {
        block(value)
    } else {
        uiHandler.postDelayed({
            block(value)
        }, 0L)
    }
}
