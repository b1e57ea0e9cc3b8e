/*
 * Host callbacks for a sent mail, a failed send, and each new message found during a mailbox sync.
 */
package com.velbevan.w6s.email.api.observer

import com.velbevan.w6s.email.api.model.ExposeAccount
import com.velbevan.w6s.email.api.model.ExposeEmailMessage

interface ExposeEmailEventListener {
    fun sendMessageSuccess(account: ExposeAccount)

    fun sendMessageFailed(account: ExposeAccount, failure: Exception?)

    fun synchronizeMailboxNewMessage(message: ExposeEmailMessage)
}
