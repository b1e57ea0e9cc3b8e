/*
 * Adapts a K-9 SQLiteDatabase to the host's SQLiteDatabaseStrategy, in the opposite direction to
 * ProxySQLiteDatabaseProvider, so host code that expects a strategy can work on K-9's database.
 * Most methods forward one to one. compileStatement wraps K-9's statement in
 * ProxyW6sSQLiteStatementProvider, useTransaction builds a transaction around a callback, and the
 * version is exposed through getVersion and setVersion.
 */
package com.velbevan.w6s.email.sqlicher

import android.content.ContentValues
import android.database.Cursor
import com.melletix.k9.mailstore.spi.SQLiteDatabase
import com.selnotro.db.SQLiteDatabaseStrategy
import com.selnotro.db.SQLiteStatementStrategy

/**
 * The reverse of ProxySQLiteDatabaseProvider: a K-9 database seen as a host database strategy.
 */
class ProxyW6sSQLiteDatabaseProvider(private val db: SQLiteDatabase) : SQLiteDatabaseStrategy {
    override fun beginTransaction() = db.beginTransaction()

    override fun setTransactionSuccessful() = db.setTransactionSuccessful()

    override fun endTransaction() = db.endTransaction()

    /**
     * Runs action with this proxy as its database inside one transaction. The transaction is
     * marked successful only if action returns without throwing, and endTransaction runs in every
     * case. A throwing action therefore leaves the transaction unmarked when it ends, and the
     * exception then reaches the caller.
     */
    override fun useTransaction(action: Function1<SQLiteDatabaseStrategy, Void?>) {
        db.beginTransaction()
        try {
            // Passing this rather than the K-9 database keeps the action on the strategy
            // interface, so any statement it compiles is wrapped as well.
            action.invoke(this)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun close() = db.close()

    override fun compileStatement(sql: String): SQLiteStatementStrategy = ProxyW6sSQLiteStatementProvider(db.compileStatement(sql))

    override fun execSQL(sql: String) = db.execSQL(sql)

    override fun execSQL(sql: String, bindArgs: Array<Any?>) = db.execSQL(sql, bindArgs)

    override fun query(table: String, columns: Array<String>?, selection: String?, selectionArgs: Array<String>?, groupBy: String?, having: String?, orderBy: String?): Cursor =
        db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)

    override fun rawQuery(sql: String, selectionArgs: Array<String>?): Cursor = db.rawQuery(sql, selectionArgs)

    override fun insert(table: String, nullColumnHack: String?, values: ContentValues): Long = db.insert(table, nullColumnHack, values)

    override fun insertOrThrow(table: String, nullColumnHack: String?, values: ContentValues): Long = db.insertOrThrow(table, nullColumnHack, values)

    override fun insertWithOnConflict(table: String, nullColumnHack: String?, initialValues: ContentValues, conflictAlgorithm: Int): Long =
        db.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm)

    override fun replace(table: String, nullColumnHack: String?, initialValues: ContentValues): Long = db.replace(table, nullColumnHack, initialValues)

    override fun update(table: String, values: ContentValues, whereClause: String?, whereArgs: Array<String>?): Int =
        db.update(table, values, whereClause, whereArgs)

    override fun updateWithOnConflict(table: String, values: ContentValues, whereClause: String?, whereArgs: Array<String>?, conflictAlgorithm: Int): Int =
        db.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm)

    override fun delete(table: String, whereClause: String?, whereArgs: Array<String>?): Int = db.delete(table, whereClause, whereArgs)

    /**
     * version is a property on the K-9 side; the strategy side sees it as a getter and setter
     * pair.
     */
    override fun getVersion(): Int = db.version

    override fun setVersion(version: Int) {
        db.version = version
    }
}
