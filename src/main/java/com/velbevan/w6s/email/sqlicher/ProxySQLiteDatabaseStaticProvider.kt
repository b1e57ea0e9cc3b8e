/*
 * Implements the mail store's static database entry points by delegating to an injected strategy,
 * so the store runs on whatever database implementation that strategy opens. Each opened database
 * is wrapped in ProxySQLiteDatabaseProvider so the store sees its own SQLiteDatabase type, and
 * deletion returns the strategy's result as is.
 */
package com.velbevan.w6s.email.sqlicher

import android.content.Context
import android.database.sqlite.SQLiteDatabase.CursorFactory
import com.selnotro.db.SQLiteDatabaseStaticStrategy
import com.melletix.k9.mailstore.spi.SQLiteDatabase
import com.melletix.k9.mailstore.spi.SQLiteDatabaseStatic
import java.io.File

class ProxySQLiteDatabaseStaticProvider(private val sqliteDatabaseStaticStrategy: SQLiteDatabaseStaticStrategy) : SQLiteDatabaseStatic {

    override fun openOrCreateDatabase(
        context: Context,
        name: String,
        mode: Int,
        factory: CursorFactory?,
        params: Map<String, Any>?
    ): SQLiteDatabase {
        // A new wrapper is built on every call, so opening the same name twice yields two separate
        // wrapper objects.
        return ProxySQLiteDatabaseProvider(sqliteDatabaseStaticStrategy.openOrCreateDatabase(context, name, mode, factory, params))
    }

    override fun openOrCreateDatabase(
        file: File,
        factory: CursorFactory?,
        params: Map<String, Any>?
    ): SQLiteDatabase {
        return ProxySQLiteDatabaseProvider(sqliteDatabaseStaticStrategy.openOrCreateDatabase(file, factory, params))
    }

    override fun deleteDatabase(file: File): Boolean {
        return sqliteDatabaseStaticStrategy.deleteDatabase(file)
    }
}
