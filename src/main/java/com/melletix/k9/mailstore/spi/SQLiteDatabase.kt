/*
 * Declares the mail store's database operations as an interface, so callers depend on this type
 * rather than on one engine. Transactions, raw SQL, compiled statements, queries and row changes
 * all go through it, and compileStatement returns the store's own SQLiteStatement type.
 */
package com.melletix.k9.mailstore.spi

import android.content.ContentValues
import android.database.Cursor

/**
 * The database of the mail store, whatever engine the host app opens it with.
 */
interface SQLiteDatabase {
    fun beginTransaction()

    fun setTransactionSuccessful()

    fun endTransaction()

    fun close()

    fun compileStatement(sql: String): SQLiteStatement

    fun execSQL(sql: String)

    fun execSQL(sql: String, bindArgs: Array<Any?>)

    /**
     * The parameters follow the order of Android's seven-argument SQLiteDatabase.query, with no
     * distinct flag and no limit.
     */
    fun query(table: String, columns: Array<String>?, selection: String?, selectionArgs: Array<String>?, groupBy: String?, having: String?, orderBy: String?): Cursor

    fun rawQuery(sql: String, selectionArgs: Array<String>?): Cursor

    fun insert(table: String, nullColumnHack: String?, values: ContentValues): Long

    fun insertOrThrow(table: String, nullColumnHack: String?, values: ContentValues): Long

    /**
     * conflictAlgorithm is a plain Int, so any value compiles.
     */
    fun insertWithOnConflict(table: String, nullColumnHack: String?, initialValues: ContentValues, conflictAlgorithm: Int): Long

    fun replace(table: String, nullColumnHack: String?, initialValues: ContentValues): Long

    fun update(table: String, values: ContentValues, whereClause: String?, whereArgs: Array<String>?): Int

    fun updateWithOnConflict(table: String, values: ContentValues, whereClause: String?, whereArgs: Array<String>?, conflictAlgorithm: Int): Int

    fun delete(table: String, whereClause: String?, whereArgs: Array<String>?): Int

    var version: Int
}
