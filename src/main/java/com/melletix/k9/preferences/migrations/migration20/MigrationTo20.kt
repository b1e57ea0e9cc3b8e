package com.melletix.k9.preferences.migrations.migration20

import com.melletix.k9.Account
import com.melletix.k9.preferences.migrations.migration20.spi.IMigrationTo20AccountProvider

/**
 * Settings version 20: the host app may give accounts a new address and display name.
 */
object MigrationTo20 {
    const val VERSION = 20

    @JvmStatic
    var provider: IMigrationTo20AccountProvider? = null

    /**
     * Rewrites the accounts with the provider's answers; a null answer keeps the old value.
     */
    @JvmStatic
    fun migrate(accounts: List<Account>): List<Account> {
        val provider = provider ?: return accounts
        accounts.forEach { account ->
            provider.migrateEmail(account.email)?.let { account.email = it }
            account.name = provider.migrateDisplayName(account.name) ?: account.name
        }
        return accounts
    }
}
