package com.melletix.k9.mail.store.ews

/**
 * Where and as whom to reach the Exchange server: url is the service's base address.
 */
data class EwsConfig(
    val url: String,
    val username: String,
    val password: String
)
