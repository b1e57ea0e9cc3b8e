package com.melletix.k9.controller

import com.melletix.k9.Account
import com.melletix.k9.mail.Message

/**
 * Events of the mail controller; each does nothing unless overridden.
 */
open class SimpleMessagingListener {
    open fun sendMessageSuccess(account: Account) {
    }

    open fun sendMessageFailed(account: Account, failure: Exception?) {
    }

    open fun synchronizeMailboxNewMessage(account: Account, folderServerId: String, message: Message) {
    }
}
