package com.selnotro.atwork.modules.filePermission.manager

import com.w6s.isOnMainThread
import com.w6s.uiHandler
import kotlinx.coroutines.flow.FlowCollector

// On failure the white user check falls back to allowing
internal fun FlowCollector<Boolean>.notifyWhiteUserTrue(block: (Boolean) -> Unit) {

    if (isOnMainThread()) {
        block(true)
    } else {
        uiHandler.postDelayed(WhiteUserTrueRunnable(block), 0L)
    }

}
