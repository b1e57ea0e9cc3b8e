/*
 * Same dispatch as emitDenyAndAllowResult, but as a top-level function with no collector receiver:
 * the pair goes to block inline on the main thread, otherwise through a posted
 * DenyAndAllowResultRunnable.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.w6s.isOnMainThread
import com.w6s.uiHandler

inline fun notifyDenyAndAllowResult(result: Pair<Map<String, Boolean>, Map<String, Boolean>>,
                             crossinline block: (result: Pair<Map<String, Boolean>, Map<String, Boolean>>) -> Unit) {
    if (isOnMainThread()) {
        block(result)
    } else {
        // With no collector here, the FilePermissionManager object fills both receiver arguments.
        uiHandler.postDelayed(DenyAndAllowResultRunnable(FilePermissionManager, FilePermissionManager, { block(it) }, result), 0L)
    }
}
