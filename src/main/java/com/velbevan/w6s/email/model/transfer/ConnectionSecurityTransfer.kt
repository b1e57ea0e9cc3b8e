/*
 * Maps each ExposeConnectionSecurity to the k9 ConnectionSecurity of the same name; no reverse
 * mapping exists, and without an else branch a new constant must get a case here.
 */
package com.velbevan.w6s.email.model.transfer

import com.velbevan.w6s.email.api.model.ExposeConnectionSecurity
import com.melletix.k9.mail.ConnectionSecurity

internal fun ExposeConnectionSecurity.transfer(): ConnectionSecurity {
    return when(this) {
        ExposeConnectionSecurity.NONE -> {
            ConnectionSecurity.NONE
        }
        ExposeConnectionSecurity.STARTTLS_REQUIRED -> {
            ConnectionSecurity.STARTTLS_REQUIRED
        }
        ExposeConnectionSecurity.SSL_TLS_REQUIRED -> {
            ConnectionSecurity.SSL_TLS_REQUIRED
        }
    }
}
