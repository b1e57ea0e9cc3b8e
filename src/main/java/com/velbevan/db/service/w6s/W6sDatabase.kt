package com.velbevan.db.service.w6s

import android.content.ContentValues
import android.database.Cursor
import com.selnotro.db.SQLiteDatabaseStrategy

/**
 * The app's database as the repositories use it. Values go in as "?" arguments.
 */
class W6sDatabase(private val db: SQLiteDatabaseStrategy) {

    fun rawQuery(sql: String, selectionArgs: Array<out String?>? = null): Cursor = db.rawQuery(sql, selectionArgs)

    fun execSQL(sql: String) = db.execSQL(sql)

    fun execSQL(sql: String, bindArgs: Array<out Any?>) = db.execSQL(sql, bindArgs)

    fun insertWithOnConflict(table: String, nullColumnHack: String?, values: ContentValues, conflictAlgorithm: Int): Long =
        db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm)

    fun updateWithOnConflict(table: String, values: ContentValues, whereClause: String?, whereArgs: Array<out String?>?, conflictAlgorithm: Int): Int =
        db.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm)

    fun delete(table: String, whereClause: String?, whereArgs: Array<out String?>?): Int = db.delete(table, whereClause, whereArgs)

    /**
     * Commits what block wrote when it returns; an exception from block rolls it all back and is
     * rethrown. Transactions nest: only the outermost one commits.
     */
    fun useTransaction(block: () -> Unit) {
        db.beginTransaction()
        try {
            block()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
