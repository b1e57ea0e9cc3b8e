/*
 * Adapts an IExposeAccountProvider to the k9 IAccountProvider interface. Each call is forwarded to
 * the delegate, and any returned model is converted with a transfer extension function.
 */
package com.velbevan.w6s.email.connector

import com.velbevan.w6s.email.api.connector.IExposeAccountProvider
import com.velbevan.w6s.email.model.transfer.transfer
import com.melletix.k9.ui.ConnectionSettings
import com.melletix.k9.ui.settings.spi.BasicEmailAccount
import com.melletix.k9.ui.settings.spi.IAccountProvider

class ProxyAccountProvider(
    private val accountProvider: IExposeAccountProvider
): IAccountProvider {

    override suspend fun discoverConnectionSettings(email: String, pwd: String): ConnectionSettings? {
        // A null result from the delegate stays null; only settings that are present are
        // converted.
        return accountProvider.discoverConnectionSettings(email, pwd)?.transfer()
    }

    override fun autoLogin(): Boolean = accountProvider.autoLogin()

    override suspend fun defaultEmailAccount(): BasicEmailAccount {
        // The delegate's account is non-null here, so it is converted without a null check.
        return accountProvider.defaultEmailAccount().transfer()
    }

    override fun autoConfigName(): Boolean = accountProvider.autoConfigName()

}
