package com.selnotro.atwork.modules.chat.component.reference

import android.view.View
import android.widget.LinearLayout

/** One quoted-message row: the row itself, its side bar (divider) and the quoted message's view. */
class MessageReferencingHolder(
    val vRoot: LinearLayout,
    val vDivider: View,
    val vCore: View
)

/**
 * Kept in a chat item's quote area (as its tag): the quote rows made so far, one per view type, so
 * that a rebind reuses them.
 */
class MessageReferencingHolderHolder {
    var holderMap: HashMap<MessageReferencingUIType, MessageReferencingHolder>? = HashMap()
}
