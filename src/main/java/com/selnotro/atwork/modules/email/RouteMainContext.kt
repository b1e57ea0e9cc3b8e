package com.selnotro.atwork.modules.email

import android.content.Context

/**
 * Opening the mailbox: clearSessionId is the chat session whose unread count is cleared on the
 * way; quitWhenExit closes the mailbox with its last screen.
 */
data class RouteMainContext(
    val context: Context,
    val clearSessionId: String? = null,
    val quitWhenExit: Boolean = false
)
