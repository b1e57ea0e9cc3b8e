package com.selnotro.atwork.modules.chat.data

import android.view.View

/**
 * The view of a chat item that a pop-up points at, and the item's root view the pop-up is laid
 * out against.
 */
class AnchorView(val contentRootView: View?, val anchorView: View) {

    fun postDelayed(action: Runnable, delayMillis: Long): Boolean = anchorView.postDelayed(action, delayMillis)
}
