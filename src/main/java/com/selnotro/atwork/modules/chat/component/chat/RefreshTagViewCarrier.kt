package com.selnotro.atwork.modules.chat.component.chat

import android.widget.TextView

/** One tag shown in a chat item's tag row. */
class RefreshTag(val title: String)

/**
 * What a tag row is refreshed for: [keyId] names the item the row shows (stale results for another
 * item are dropped), [tvTagList] holds the row's tag views for reuse.
 */
open class RefreshTagViewCarrier(val keyId: String, val tvTagList: MutableList<TextView>) {

    /** Styles one tag view; true when it did, so the default style is not applied. */
    var tagViewRefreshHandler: ((TextView) -> Boolean)? = null

    /** The width left for the tags in pixels; -1 for no limit. */
    var widthRemain: Int = -1
}
