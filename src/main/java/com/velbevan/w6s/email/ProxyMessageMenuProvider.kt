/*
 * Adapts an ExposeMessageMenuProvider to IMessageMenuProvider by forwarding each call. Account
 * objects are converted with transfer() before they are passed on. Menus pass through unchanged,
 * and results, including the nullable Boolean from list clicks, are returned as they are.
 */
package com.velbevan.w6s.email

import android.content.Context
import android.view.Menu

import com.velbevan.w6s.email.api.ExposeMessageMenuProvider
import com.velbevan.w6s.email.model.transfer.transfer
import com.melletix.k9.Account
import com.melletix.k9.spi.IMessageMenuProvider

class ProxyMessageMenuProvider(
    private val exposeMessageMenuProvider: ExposeMessageMenuProvider
) : IMessageMenuProvider {
    /**
     * Read once at construction, so later changes on the wrapped provider are not reflected.
     */
    override val muteShare: Boolean = exposeMessageMenuProvider.muteShare

    override fun onPreMessageHeaderOverflowMenuShow(menu: Menu): Boolean {
        return exposeMessageMenuProvider.onPreMessageHeaderOverflowMenuShow(menu)
    }

    override fun onCreateMessageListMenuContext(menu: Menu): Boolean {
        return exposeMessageMenuProvider.onCreateMessageListMenuContext(menu)
    }

    override fun onMessageMenuItemClick(
        context: Context,
        itemId: Int,
        account: Account,
        msgUid: String
    ): Boolean {
        return exposeMessageMenuProvider.onMessageMenuItemClick(context, itemId, account.transfer(), msgUid)
    }

    override fun onMessageListMenuItemClick(
        context: Context,
        itemId: Int,
        msgUidMap: List<Pair<Account, String>>
    ): Boolean? {
        // Each (Account, uid) pair becomes (transferred account, uid), keeping the list order; the
        // local name shadows the parameter.
        val msgUidMap = msgUidMap.map {
            it.first.transfer() to it.second
        }

        return exposeMessageMenuProvider.onMessageListMenuItemClick(context, itemId, msgUidMap)
    }

}
