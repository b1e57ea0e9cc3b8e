package com.selnotro.atwork.infrastructure.manager.http.security.core

/**
 * A host and the pins (Base64 SHA-256 of a certificate's public key) its certificate chain must
 * contain one of. A domain "*.example.org" covers example.org's subdomains.
 */
data class SslPinningDomain(
    val domain: String,
    val pinSetList: List<String>
)
