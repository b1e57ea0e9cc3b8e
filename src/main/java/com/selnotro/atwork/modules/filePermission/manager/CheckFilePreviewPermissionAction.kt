/*
 * Hands a preview permission result to a UI callback, calling it at once on the main thread and
 * otherwise posting it through uiHandler.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.w6s.isOnMainThread
import com.w6s.uiHandler

internal class CheckFilePreviewPermissionAction(private val block: (Boolean) -> Unit): suspend (Boolean) -> Unit {
    override suspend operator fun invoke(value: Boolean) {
        if (isOnMainThread()) {
            block(value)
        } else {
            // Even with zero delay, posting runs block later instead of inside invoke.
            uiHandler.postDelayed({
                block(value)
            }, 0L)
        }
    }
}
