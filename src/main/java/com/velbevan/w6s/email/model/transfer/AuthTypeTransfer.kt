/*
 * Maps each ExposeAuthType to the k9 AuthType of the same name; the when has no else branch, so a
 * new ExposeAuthType constant stops compilation until it gets a case here.
 */
package com.velbevan.w6s.email.model.transfer

import com.velbevan.w6s.email.api.model.ExposeAuthType
import com.melletix.k9.mail.AuthType

internal fun ExposeAuthType.transfer(): AuthType {
    return when(this) {
        ExposeAuthType.AUTOMATIC -> {
            AuthType.AUTOMATIC
        }
        ExposeAuthType.PLAIN -> {
            AuthType.PLAIN
        }
        ExposeAuthType.CRAM_MD5 -> {
            AuthType.CRAM_MD5
        }
        ExposeAuthType.EXTERNAL -> {
            AuthType.EXTERNAL
        }
        ExposeAuthType.XOAUTH2 -> {
            AuthType.XOAUTH2
        }
        ExposeAuthType.LOGIN -> {
            AuthType.LOGIN
        }
    }
}
