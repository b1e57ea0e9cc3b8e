/*
 * Lets the host app adjust message menus before they show. It then handles a clicked item, either
 * for one message or for a list of account and uid pairs.
 */
package com.melletix.k9.spi

import android.content.Context
import android.view.Menu
import com.melletix.k9.Account

interface IMessageMenuProvider {
    val muteShare: Boolean

    fun onPreMessageHeaderOverflowMenuShow(menu: Menu): Boolean

    fun onCreateMessageListMenuContext(menu: Menu): Boolean

    fun onMessageMenuItemClick(context: Context, itemId: Int, account: Account, msgUid: String): Boolean

    /**
     * This returns a nullable Boolean, unlike the single-message handler.
     */
    fun onMessageListMenuItemClick(context: Context, itemId: Int, msgUidMap: List<Pair<Account, String>>): Boolean?
}
