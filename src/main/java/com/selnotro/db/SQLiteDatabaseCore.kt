/*
 * Adapts the SQLCipher database object to SQLiteDatabaseStrategy, so callers run every query,
 * write, transaction and version change through the interface instead of the engine class. Nearly
 * all methods pass their arguments on unchanged and return the engine's result. useTransaction
 * builds a whole begin, commit and end cycle out of the three transaction calls. compileStatement
 * wraps each compiled engine statement in an SQLiteStatementStrategy that forwards in the same
 * way.
 */
package com.selnotro.db

import android.content.ContentValues
import android.database.Cursor

/**
 * The operations straight on the engine's database.
 */
class SQLiteDatabaseCore(private val db: net.sqlcipher.database.SQLiteDatabase) : SQLiteDatabaseStrategy {

    override fun beginTransaction() = db.beginTransaction()

    override fun setTransactionSuccessful() = db.setTransactionSuccessful()

    override fun endTransaction() = db.endTransaction()

    /**
     * Success is marked only after action returns. If action throws, setTransactionSuccessful is
     * skipped, the endTransaction in finally rolls the work back, and the exception propagates. A
     * null action commits an empty transaction. action gets this wrapper, so its work stays on the
     * interface.
     */
    override fun useTransaction(action: ((SQLiteDatabaseStrategy) -> Void)?) {
        db.beginTransaction()
        try {
            action?.invoke(this)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun close() = db.close()

    /**
     * Each call compiles a new engine statement, which the returned object captures; closing that
     * object closes the statement.
     */
    override fun compileStatement(sql: String?): SQLiteStatementStrategy {
        val statement = db.compileStatement(sql)
        return object : SQLiteStatementStrategy {
            override fun bindString(index: Int, value: String?) = statement.bindString(index, value)
            override fun execute() = statement.execute()
            override fun executeUpdateDelete(): Int = statement.executeUpdateDelete()
            override fun clearBindings() = statement.clearBindings()
            override fun close() = statement.close()
        }
    }

    override fun execSQL(sql: String?) = db.execSQL(sql)

    override fun execSQL(sql: String?, bindArgs: Array<out Any>?) = db.execSQL(sql, bindArgs)

    override fun query(table: String?, columns: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, groupBy: String?, having: String?, orderBy: String?): Cursor =
        db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)

    override fun rawQuery(sql: String?, selectionArgs: Array<out String>?): Cursor = db.rawQuery(sql, selectionArgs)

    override fun insert(table: String?, nullColumnHack: String?, values: ContentValues?): Long = db.insert(table, nullColumnHack, values)

    /**
     * Unlike insert, which returns -1 when the row cannot be written, this one throws the engine's
     * SQLException.
     */
    override fun insertOrThrow(table: String?, nullColumnHack: String?, values: ContentValues?): Long = db.insertOrThrow(table, nullColumnHack, values)

    override fun insertWithOnConflict(table: String?, nullColumnHack: String?, initialValues: ContentValues?, conflictAlgorithm: Int): Long =
        db.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm)

    override fun replace(table: String?, nullColumnHack: String?, initialValues: ContentValues?): Long = db.replace(table, nullColumnHack, initialValues)

    override fun update(table: String?, values: ContentValues?, whereClause: String?, whereArgs: Array<out String>?): Int =
        db.update(table, values, whereClause, whereArgs)

    override fun updateWithOnConflict(table: String?, values: ContentValues?, whereClause: String?, whereArgs: Array<out String>?, conflictAlgorithm: Int): Int =
        db.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm)

    override fun delete(table: String?, whereClause: String?, whereArgs: Array<out String>?): Int = db.delete(table, whereClause, whereArgs)

    override fun getVersion(): Int = db.version

    override fun setVersion(version: Int) {
        db.version = version
    }
}
