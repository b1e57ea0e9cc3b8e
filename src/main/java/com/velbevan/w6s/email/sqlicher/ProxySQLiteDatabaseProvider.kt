/*
 * Adapts a host SQLiteDatabaseStrategy to K-9's SQLiteDatabase interface so the K-9 store can run
 * on the host's database. Each method forwards its arguments unchanged and returns the strategy's
 * result, so transactions, cursors and the version belong to the wrapped database. Only
 * compileStatement wraps its result, in ProxySQLiteStatementProvider, so that statements keep
 * K-9's type. Closing this proxy closes the wrapped database.
 */
package com.velbevan.w6s.email.sqlicher

import android.content.ContentValues
import android.database.Cursor
import com.melletix.k9.mailstore.spi.SQLiteDatabase
import com.melletix.k9.mailstore.spi.SQLiteStatement
import com.selnotro.db.SQLiteDatabaseStrategy

/**
 * Backs K-9's SQLiteDatabase SPI with a host database strategy; every call passes straight through.
 */
class ProxySQLiteDatabaseProvider(private val db: SQLiteDatabaseStrategy) : SQLiteDatabase {
    /**
     * Transaction calls must come in the usual order: begin, mark successful, then end. This class
     * adds no bookkeeping of its own, so nesting and rollback behave as the wrapped strategy
     * defines them.
     */
    override fun beginTransaction() = db.beginTransaction()

    override fun setTransactionSuccessful() = db.setTransactionSuccessful()

    override fun endTransaction() = db.endTransaction()

    override fun close() = db.close()

    /**
     * Each call asks the strategy to compile the statement and returns a new wrapper; this class
     * caches nothing.
     */
    override fun compileStatement(sql: String): SQLiteStatement = ProxySQLiteStatementProvider(db.compileStatement(sql))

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
     * Reads and writes go straight to the wrapped database's version, so a value set here becomes
     * that database's version.
     */
    override var version: Int
        get() = db.version
        set(value) {
            db.version = value
        }
}
