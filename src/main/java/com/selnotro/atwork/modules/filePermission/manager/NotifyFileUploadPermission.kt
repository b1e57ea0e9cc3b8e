/*
 * Runs block with uploadEnable at once on the main thread; otherwise posts a plain lambda
 * capturing uploadEnable through uiHandler with zero delay.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.w6s.isOnMainThread
import com.w6s.uiHandler

inline fun notifyFileUploadPermission(uploadEnable: Boolean, crossinline block: (uploadEnable: Boolean) -> Unit) {
    if (isOnMainThread()) {
        block(uploadEnable)
    } else {
        uiHandler.postDelayed({ block(uploadEnable) }, 0L)
    }
}
