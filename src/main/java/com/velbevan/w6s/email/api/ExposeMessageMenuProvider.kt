package com.velbevan.w6s.email.api

import android.content.Context
import android.view.Menu
import com.velbevan.w6s.email.api.model.ExposeAccount

/**
 * The host app's entries in the message menus. A true answer means the host handled it.
 */
interface ExposeMessageMenuProvider {
    val muteShare: Boolean

    fun onPreMessageHeaderOverflowMenuShow(menu: Menu): Boolean

    fun onCreateMessageListMenuContext(menu: Menu): Boolean

    fun onMessageMenuItemClick(context: Context, itemId: Int, account: ExposeAccount, msgUid: String): Boolean

    fun onMessageListMenuItemClick(context: Context, itemId: Int, msgUidMap: List<Pair<ExposeAccount, String>>): Boolean?
}
