package com.selnotro.atwork.modules.chat.data

import android.view.View
import android.widget.TextView

/**
 * The view of a chat item that a pop-up points at, and the item's root view the pop-up is laid
 * out against.
 */
class AnchorView(val contentRootView: View?, val anchorView: View) {

    /** The item's text view whose text can be selected, if it has one. */
    var canSelectView: TextView? = null

    fun postDelayed(action: Runnable, delayMillis: Long): Boolean = anchorView.postDelayed(action, delayMillis)
}
