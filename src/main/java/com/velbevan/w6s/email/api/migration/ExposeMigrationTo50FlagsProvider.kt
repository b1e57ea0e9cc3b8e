package com.velbevan.w6s.email.api.migration

import com.selnotro.db.SQLiteDatabaseStrategy
import com.velbevan.w6s.email.api.model.ExposeFlag

/**
 * Gives the flag a message keeps when the store moves to version 50.
 */
interface ExposeMigrationTo50FlagsProvider {
    fun fixFlag(db: SQLiteDatabaseStrategy, messageId: Long, flag: ExposeFlag): ExposeFlag
}
