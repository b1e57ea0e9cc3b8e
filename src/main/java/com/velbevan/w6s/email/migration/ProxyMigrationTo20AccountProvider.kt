/*
 * Adapts an ExposeMigrationTo20AccountProvider to k9's IMigrationTo20AccountProvider by forwarding
 * all three migrate calls unchanged; nulls pass through in both directions, so the wrapped
 * provider alone decides what a null old value becomes.
 */
package com.velbevan.w6s.email.migration

import com.velbevan.w6s.email.api.migration.ExposeMigrationTo20AccountProvider
import com.melletix.k9.preferences.migrations.migration20.spi.IMigrationTo20AccountProvider

class ProxyMigrationTo20AccountProvider(
    private val migrationTo20AccountProvider: ExposeMigrationTo20AccountProvider
) : IMigrationTo20AccountProvider {
    override fun migrateEmail(oldEmail: String?): String? {
        return migrationTo20AccountProvider.migrateEmail(oldEmail)
    }

    override fun migrateSenderName(oldName: String?): String? {
        return migrationTo20AccountProvider.migrateSenderName(oldName)
    }

    override fun migrateDisplayName(oldName: String?): String? {
        return migrationTo20AccountProvider.migrateDisplayName(oldName)
    }
}
