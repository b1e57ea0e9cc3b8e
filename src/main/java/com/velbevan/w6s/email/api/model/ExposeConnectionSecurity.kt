/*
 * Transport encryption of a mail server connection: none, STARTTLS or SSL/TLS.
 */
package com.velbevan.w6s.email.api.model

enum class ExposeConnectionSecurity {
    NONE,
    STARTTLS_REQUIRED,
    SSL_TLS_REQUIRED
}
