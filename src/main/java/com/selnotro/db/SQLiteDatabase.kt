/*
 * Adapts an encrypted SQLCipher database handle to the SQLiteDatabaseStrategy interface by
 * forwarding every call to a delegate strategy. By default the delegate is the raw handle wrapped
 * in SQLiteDatabaseCore and then in SQLitePerformanceProxy, so each timed operation passes through
 * the proxy, then the core, then the cipher handle. Transactions follow the usual order:
 * beginTransaction, then setTransactionSuccessful, then endTransaction, or useTransaction for a
 * whole block at once.
 */
package com.selnotro.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

class SQLiteDatabase @JvmOverloads constructor(private var sqliteDatabase: net.sqlcipher.database.SQLiteDatabase, private val core: SQLiteDatabaseStrategy = SQLitePerformanceProxy(SQLiteDatabaseCore(sqliteDatabase))) : SQLiteDatabaseStrategy {

    companion object {
        /**
         * Re-exports the platform conflict constant so callers can pass it to insertWithOnConflict
         * or updateWithOnConflict without importing the framework class.
         */
        const val CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE

        /**
         * Loads SQLCipher's native libraries, which must happen before any cipher database is
         * opened, including through SQLiteDatabaseStatic.
         */
        fun loadLibs(context: Context) {
            net.sqlcipher.database.SQLiteDatabase.loadLibs(context)
        }
    }

    override fun beginTransaction() {
        core.beginTransaction()
    }

    override fun close() {
        core.close()
    }

    override fun compileStatement(sql: String?): SQLiteStatementStrategy {
        return core.compileStatement(sql)
    }

    override fun delete(table: String?, whereClause: String?, whereArgs: Array<out String>?): Int {
        return core.delete(table, whereClause, whereArgs)
    }

    override fun endTransaction() {
        core.endTransaction()
    }

    override fun execSQL(sql: String?) {
        core.execSQL(sql)
    }

    override fun execSQL(sql: String?, bindArgs: Array<out Any>?) {
        core.execSQL(sql, bindArgs)
    }

    override fun getVersion(): Int {
        // Version is read and written through the delegate's Kotlin property, which maps to its
        // getVersion and setVersion methods.
        return core.version
    }

    override fun insert(table: String?, nullColumnHack: String?, values: ContentValues?): Long {
        return core.insert(table, nullColumnHack, values)
    }

    override fun insertOrThrow(table: String?, nullColumnHack: String?, values: ContentValues?): Long {
        return core.insertOrThrow(table, nullColumnHack, values)
    }

    override fun insertWithOnConflict(table: String?, nullColumnHack: String?, initialValues: ContentValues?, conflictAlgorithm: Int): Long {
        return core.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm)
    }

    override fun query(table: String?, columns: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, groupBy: String?, having: String?, orderBy: String?): Cursor? {
        return core.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
    }

    override fun rawQuery(sql: String?, selectionArgs: Array<out String>?): Cursor? {
        return core.rawQuery(sql, selectionArgs)
    }

    override fun replace(table: String?, nullColumnHack: String?, initialValues: ContentValues?): Long {
        return core.replace(table, nullColumnHack, initialValues)
    }

    override fun setTransactionSuccessful() {
        core.setTransactionSuccessful()
    }

    override fun setVersion(version: Int) {
        core.version = version
    }

    override fun update(table: String?, values: ContentValues?, whereClause: String?, whereArgs: Array<out String>?): Int {
        return core.update(table, values, whereClause, whereArgs)
    }

    override fun updateWithOnConflict(table: String?, values: ContentValues?, whereClause: String?, whereArgs: Array<out String>?, conflictAlgorithm: Int): Int {
        return core.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm)
    }

    /**
     * The whole transaction block goes to the delegate in one call, so with the default chain it
     * is timed and logged as a single operation.
     */
    override fun useTransaction(action: ((SQLiteDatabaseStrategy) -> Void)?) {
        core.useTransaction(action)
    }
}
