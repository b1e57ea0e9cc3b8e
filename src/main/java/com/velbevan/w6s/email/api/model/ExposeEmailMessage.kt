package com.velbevan.w6s.email.api.model

/**
 * A mail message in short: sender is the display text of the From addresses, sentTime is in epoch
 * milliseconds.
 */
data class ExposeEmailMessage(
    val uid: String,
    val subject: String?,
    val sender: String,
    val sentTime: Long,
    val read: Boolean
)
