/*
 * Adapts an ExposeMigrationTo50FlagsProvider to k9's IMigrationTo50FlagsProvider: fixFlag wraps
 * the k9 database in a new ProxyW6sSQLiteDatabaseProvider on every call, converts the flag to
 * ExposeFlag, and maps the returned value back to a k9 Flag.
 */
package com.velbevan.w6s.email.migration

import com.velbevan.w6s.email.api.migration.ExposeMigrationTo50FlagsProvider
import com.velbevan.w6s.email.model.transfer.transfer
import com.velbevan.w6s.email.sqlicher.ProxyW6sSQLiteDatabaseProvider
import com.melletix.k9.mail.Flag
import com.melletix.k9.mailstore.spi.SQLiteDatabase
import com.melletix.k9.storage.migrations.spi.IMigrationTo50FlagsProvider

class ProxyMigrationTo50FlagsProvider(
    private val migrationTo50FlagsProvider: ExposeMigrationTo50FlagsProvider
) : IMigrationTo50FlagsProvider {

    override fun fixFlag(db: SQLiteDatabase, messageId: Long, flag: Flag): Flag {
        return migrationTo50FlagsProvider.fixFlag(ProxyW6sSQLiteDatabaseProvider(db), messageId, flag.transfer()).transfer()
    }
}
