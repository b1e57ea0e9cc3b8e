package com.melletix.k9.mail

/**
 * How to reach one mail server: type "imap", "pop3", "smtp" or "ews".
 */
data class ServerSettings(
    val type: String,
    val host: String?,
    val port: Int,
    val connectionSecurity: ConnectionSecurity,
    val authenticationType: AuthType,
    val username: String,
    val password: String?,
    val clientCertificateAlias: String?,
    val extra: Map<String, String?>? = null
)
