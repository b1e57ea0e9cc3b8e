package com.velbevan.w6s.email.api.connector

import com.velbevan.w6s.email.api.model.ExposeBasicEmailAccount
import com.velbevan.w6s.email.api.model.ExposeConnectionSettings

/**
 * The host app's help with account setup: server settings for an address, and the login user's
 * default account.
 */
interface IExposeAccountProvider {
    suspend fun discoverConnectionSettings(email: String, pwd: String): ExposeConnectionSettings?

    fun autoLogin(): Boolean

    suspend fun defaultEmailAccount(): ExposeBasicEmailAccount

    fun autoConfigName(): Boolean
}
