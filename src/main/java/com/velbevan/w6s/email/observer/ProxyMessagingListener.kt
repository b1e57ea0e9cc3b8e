/*
 * Adapts mail-controller callbacks to an external event listener, converting each account or
 * message with transfer() before passing it on. Only send success, send failure and newly
 * synchronized messages are forwarded; the other callbacks keep the base class behaviour.
 */
package com.velbevan.w6s.email.observer

import com.velbevan.w6s.email.api.observer.ExposeEmailEventListener
import com.velbevan.w6s.email.model.transfer.transfer
import com.melletix.k9.Account
import com.melletix.k9.controller.SimpleMessagingListener
import com.melletix.k9.mail.Message
import com.melletix.k9.mail.internet.MimeMessage

class ProxyMessagingListener(private val _emailEventListener: ExposeEmailEventListener) : SimpleMessagingListener() {

    val emailEventListener = _emailEventListener

    override fun sendMessageSuccess(account: Account) {
        emailEventListener.sendMessageSuccess(account.transfer())
    }

    override fun sendMessageFailed(account: Account, failure: Exception?) {
        emailEventListener.sendMessageFailed(account.transfer(), failure)
    }


    override fun synchronizeMailboxNewMessage(account: Account, folderServerId: String, message: Message) {

        // New messages that are not a MimeMessage are dropped silently, since the transfer() call
        // below is made on a MimeMessage.
        if (message !is MimeMessage) {
            return
        }

        emailEventListener.synchronizeMailboxNewMessage(message.transfer())
    }


}
