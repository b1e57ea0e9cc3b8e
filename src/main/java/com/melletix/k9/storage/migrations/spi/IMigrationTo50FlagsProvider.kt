/*
 * Given the database and a message id, returns the flag to keep for version 50.
 */
package com.melletix.k9.storage.migrations.spi

import com.melletix.k9.mail.Flag
import com.melletix.k9.mailstore.spi.SQLiteDatabase

interface IMigrationTo50FlagsProvider {
    fun fixFlag(db: SQLiteDatabase, messageId: Long, flag: Flag): Flag
}
