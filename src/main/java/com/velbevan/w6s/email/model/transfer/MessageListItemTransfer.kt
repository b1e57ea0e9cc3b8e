/*
 * Turns a message list row into an ExposeEmailMessage, replacing a null subject or display address
 * with an empty string.
 */
package com.velbevan.w6s.email.model.transfer

import com.velbevan.w6s.email.api.model.ExposeEmailMessage
import com.melletix.k9.ui.messagelist.MessageListItem

internal fun MessageListItem.transfer(): ExposeEmailMessage {
    return ExposeEmailMessage(
        messageUid,
        this.subject?: "",
        displayAddress?.toString() ?: "",
        messageDate, isRead
    )
}
