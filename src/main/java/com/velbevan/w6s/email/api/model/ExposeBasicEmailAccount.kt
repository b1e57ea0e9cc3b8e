package com.velbevan.w6s.email.api.model

/**
 * The address, password and display name a new mail account starts from.
 */
data class ExposeBasicEmailAccount(
    val email: String,
    val pwd: String,
    val name: String?
)
