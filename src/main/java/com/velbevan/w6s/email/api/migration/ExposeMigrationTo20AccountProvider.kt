package com.velbevan.w6s.email.api.migration

/**
 * Rewrites the address and names of an account when the settings move to version 20. A null
 * answer means "no new value".
 */
interface ExposeMigrationTo20AccountProvider {

    fun migrateEmail(oldEmail: String?): String?

    fun migrateSenderName(oldName: String?): String?

    fun migrateDisplayName(oldName: String?): String?
}
