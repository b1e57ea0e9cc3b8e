package com.selnotro.atwork.modules.filePermission.manager

import com.w6s.isOnMainThread
import com.w6s.uiHandler
import kotlinx.coroutines.flow.FlowCollector

// On failure the receive scope check falls back to allowing the image
internal fun FlowCollector<Boolean>.notifyReceiveScopeTrue(block: (Boolean) -> Unit) {

    if (isOnMainThread()) {
        block(true)
    } else {
        uiHandler.postDelayed(ReceiveScopeTrueRunnable(block), 0L)
    }

}
