package com.melletix.k9.ui.messagelist

/**
 * One row of the message list.
 */
data class MessageListItem(
    val accountUuid: String,
    val folderId: Long,
    val messageUid: String,
    val subject: String?,
    val displayAddress: CharSequence?,
    val messageDate: Long,
    val isRead: Boolean
)
