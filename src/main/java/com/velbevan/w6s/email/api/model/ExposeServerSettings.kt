package com.velbevan.w6s.email.api.model

/**
 * One server of a mail account: type is "imap", "pop3", "smtp" or "ews".
 */
data class ExposeServerSettings(
    val type: String,
    val host: String?,
    val port: Int,
    val connectionSecurity: ExposeConnectionSecurity,
    val authenticationType: ExposeAuthType,
    val username: String,
    val password: String?,
    val clientCertificateAlias: String? = null,
    val extra: Map<String, String?>? = null
)
