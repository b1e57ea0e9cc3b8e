package com.velbevan.w6s.email.api.model

/**
 * A mail account as the host app sees it.
 */
data class ExposeAccount(
    val uuid: String,
    val name: String?,
    val email: String
)
