/*
 * Builds a k9 BasicEmailAccount from the email, pwd and name, in that order.
 */
package com.velbevan.w6s.email.model.transfer

import com.velbevan.w6s.email.api.model.ExposeBasicEmailAccount
import com.melletix.k9.ui.settings.spi.BasicEmailAccount

internal fun ExposeBasicEmailAccount.transfer(): BasicEmailAccount {
    return BasicEmailAccount(email, pwd, name)
}
