package com.melletix.k9.ui.settings.spi

import com.melletix.k9.ui.ConnectionSettings

/**
 * The host app's help with account setup.
 */
interface IAccountProvider {
    suspend fun discoverConnectionSettings(email: String, pwd: String): ConnectionSettings?

    fun autoLogin(): Boolean

    suspend fun defaultEmailAccount(): BasicEmailAccount

    fun autoConfigName(): Boolean
}
