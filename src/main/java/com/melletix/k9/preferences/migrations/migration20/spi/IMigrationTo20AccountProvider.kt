package com.melletix.k9.preferences.migrations.migration20.spi

/**
 * New address and names of an account when the settings move to version 20; null keeps the old.
 */
interface IMigrationTo20AccountProvider {
    fun migrateEmail(oldEmail: String?): String?

    fun migrateSenderName(oldName: String?): String?

    fun migrateDisplayName(oldName: String?): String?
}
