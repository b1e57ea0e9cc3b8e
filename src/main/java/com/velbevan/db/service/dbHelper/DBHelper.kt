package com.velbevan.db.service.dbHelper

import com.selnotro.db.SQLiteDatabase

/**
 * One part of the app's database: the tables it creates, and how it brings an older schema up to
 * date.
 */
interface DBHelper {

    fun onCreate(db: SQLiteDatabase)

    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
}
