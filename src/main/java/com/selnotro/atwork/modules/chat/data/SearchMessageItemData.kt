package com.selnotro.atwork.modules.chat.data

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * A row of a message search result: a found message, a date title (mIsTimeLine), or the row that
 * says older messages need the full version (isFreeVersionItem).
 */
class SearchMessageItemData {

    /** The sender's name, or the date of a title row. */
    @JvmField
    var mName: String? = null

    @JvmField
    var mIsTimeLine: Boolean = false

    /** What was searched for (e.g. files, images). */
    @JvmField
    var mType: String? = null

    lateinit var mMessage: ChatPostMessage

    var msgTime: Long = 0L

    /** Shown covered: too old for the free version. */
    var isNoVisibleItem: Boolean = false

    var isFreeVersionItem: Boolean = false
}
