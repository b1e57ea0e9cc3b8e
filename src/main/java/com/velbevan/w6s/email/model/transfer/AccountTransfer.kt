/*
 * Copies an Account's uuid, name and email into an ExposeAccount.
 */
package com.velbevan.w6s.email.model.transfer

import com.velbevan.w6s.email.api.model.ExposeAccount
import com.melletix.k9.Account

internal fun Account.transfer(): ExposeAccount {
    return ExposeAccount(uuid, name, email)
}
