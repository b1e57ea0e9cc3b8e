/*
 * Transport encryption for a connection; ServerSettings holds one.
 */
package com.melletix.k9.mail

enum class ConnectionSecurity {
    NONE,
    STARTTLS_REQUIRED,
    SSL_TLS_REQUIRED
}
