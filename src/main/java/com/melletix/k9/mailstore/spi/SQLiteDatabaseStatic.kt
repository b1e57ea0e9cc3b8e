/*
 * Opens the mail store's database, either by context and name or by file, and deletes database
 * files.
 */
package com.melletix.k9.mailstore.spi

import android.content.Context
import android.database.sqlite.SQLiteDatabase.CursorFactory
import java.io.File

/**
 * Opens and deletes the mail store's database files.
 */
interface SQLiteDatabaseStatic {
    fun openOrCreateDatabase(context: Context, name: String, mode: Int, factory: CursorFactory?, params: Map<String, Any>?): SQLiteDatabase

    fun openOrCreateDatabase(file: File, factory: CursorFactory?, params: Map<String, Any>?): SQLiteDatabase

    /**
     * The result is reported only as a Boolean.
     */
    fun deleteDatabase(file: File): Boolean
}
